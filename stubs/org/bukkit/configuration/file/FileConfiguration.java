// Stand-in for the Bukkit API: a YAML file of values whose dotted paths are nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<Object, Object> root = new LinkedHashMap<Object, Object>();

	public static FileConfiguration load(File file){
		FileConfiguration config = new FileConfiguration();
		if(file.exists()){
			try(Reader in = Files.newBufferedReader(file.toPath())){
				Map<Object, Object> map = new Yaml().load(in);
				if(map != null){
					config.root = map;
				}
			}catch(IOException e){
				// A read failure throws here, where Bukkit's YamlConfiguration.loadConfiguration
				// logs it and returns an empty configuration.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void save(File file){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer out = Files.newBufferedWriter(file.toPath())){
			new Yaml(options).dump(root, out);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public Object get(String path){
		Object node = root;
		for(String key : path.split("\\.")){
			if(!(node instanceof Map)){
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<Object, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<Object, Object>());
			}
			section = (Map<Object, Object>) section.get(keys[i]);
		}
		// A null value stays as a null entry, where Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path){
		return get(path) != null;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
