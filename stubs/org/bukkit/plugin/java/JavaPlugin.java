// Stand-in for the Bukkit API: a plug-in's main class, with config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private FileConfiguration config;

	/** The stand-in server sets the data folder before onEnable. */
	public void setDataFolder(File dataFolder){
		this.dataFolder = dataFolder;
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	public FileConfiguration getConfig(){
		if(config == null){
			// Bukkit also applies the jar's config.yml as defaults; this stub reads only the data
			// folder's file.
			config = FileConfiguration.load(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save(new File(dataFolder, "config.yml"));
	}

	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(file.exists()){
			return;
		}
		dataFolder.mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")){
			Files.copy(in, file.toPath());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
