/*
 * Renders Velocity templates into strings. One static VelocityEngine is set up when the class
 * loads: load registers file, classpath and jar resource loaders, with file paths from
 * Environment.DEFAULT_CONFIGURE plus a default path, and then the engine is initialized. Each
 * getHTML builds a VelocityContext from its arguments and passes it to getTemplateText, which
 * fetches and merges the template. Failures are logged and give an empty string instead of an
 * exception.
 */
package com.peltalia.pagination.util;

import com.peltalia.pagination.Environment;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeConstants;

public class VelocityHelper {
	private static Log log = LogFactory.getLog(VelocityHelper.class);

	/**
	 * Shared by every call and configured once in the static block, so getTemplate must not run
	 * before init has finished.
	 */
	private static VelocityEngine velocityEngine = new VelocityEngine();

    /**
     * Supplies the file loader search paths read in loadPaths.
     */
    private static Properties props = Environment.DEFAULT_CONFIGURE;
    
    private static final String DEFAULT_FILE_RESOURCE_LOADER_PATH = "resource/vms";


    static {
		// If init fails, it only logs the failure, and later template lookups run on an engine
		// that was never initialized.
		init(); // 初始化VelocityEngine
    }

	public static boolean isExist(String templateName){//模板是否存在
		return velocityEngine.templateExists(templateName);
	}
	
	/**
	 * Returns "" when the template is missing, fails to parse, or fails to merge, so callers
	 * cannot tell an error from empty output.
	 */
	private static String getTemplateText(String templateName, VelocityContext context) {
		String result = "";
		try {
			Template template = null;
			try {
				template = velocityEngine.getTemplate(templateName);
			} catch (ResourceNotFoundException rnfe) {
				log.error(result, rnfe);
			} catch (ParseErrorException pee) {
				log.error(result, pee);
			}
			if (template != null) {
				StringWriter writer = new StringWriter();
				template.merge(context, writer);
				result = writer.toString(); // 返回内容
			}

		} catch (Exception ex) {
			log.error(result, ex);
		}
		return result;
	}

	// 获取Html 文本
	public static String getHTML(String templateName, String[] names, Object[] objs) {
		String result = "";
		try {
			VelocityContext context = new VelocityContext();
			int noNames = 0;
			if (names != null)
				noNames = names.length;
			int noObjs = 0;
			if (objs != null)
				noObjs = objs.length;
			// Names and objects are paired by index, and extra entries on either side are dropped:
			// names {"a","b","c"} with objs {x} put only "a".
			for (int i = 0; i < noNames; i++) {
				if (i < noObjs)
					context.put(names[i], objs[i]);
			}
			result = getTemplateText(templateName, context);
		} catch (Exception ex) {
			log.error(result, ex);
		}
		return result;
	}

	// 获取Html 文本
	public static String getHTML(String templateName, String name, Object obj) {
		String result = "";
		try {
			VelocityContext context = new VelocityContext();
			context.put(name, obj);
			result = getTemplateText(templateName, context);
		} catch (Exception ex) {
			log.error(result, ex);
		}
		return result;
	}

    private static boolean init() {
		boolean result = false;
        try{
        	
			try {
				load();
				// Must follow load, because the loader properties are read when the engine
				// initializes.
				velocityEngine.init();
				log.debug("初始化VelocityEngine成功!");
				result = true;
			} catch (Exception e) {
				result = false;
				log.error("初始化VelocityEngine失败!", e);
			}
        }catch(Throwable e){
			// errors during initialization are ignored
        }
		return result;
	}
    
    private static void load(){
        velocityEngine.setProperty(RuntimeConstants.RESOURCE_LOADER, "file");  
        velocityEngine.setProperty("file.resource.loader.class", VelocityResourceLoader.class.getName());
        loadPaths("file.resource.loader.path", DEFAULT_FILE_RESOURCE_LOADER_PATH);
        
        velocityEngine.addProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
        velocityEngine.setProperty("classpath.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        velocityEngine.setProperty("classpath.resource.loader.cache", "false");
        velocityEngine.setProperty("classpath.resource.loader.modificationCheckInterval", "2");
        
        velocityEngine.addProperty(RuntimeConstants.RESOURCE_LOADER, "jar");
        velocityEngine.setProperty("jar.resource.loader.class", "org.apache.velocity.runtime.resource.loader.JarResourceLoader");
    }
    
    private static void loadPaths(String fileResourceLoaderPath, String defaultFileResourceLoaderPath){
		String paths = props.getProperty(fileResourceLoaderPath);
		if(paths != null){
			// Both commas and semicolons separate entries, so "a, b;c" adds "a", "b" and "c" after
			// trimming.
			String[] pathArray = paths.split(",|;");
			for(int i = 0; i < pathArray.length; i++){
				velocityEngine.addProperty(fileResourceLoaderPath, pathArray[i].trim());
			}
		}
		// Added after any configured paths, so the default is always in the list, even when the
		// property is missing.
		velocityEngine.addProperty(fileResourceLoaderPath, defaultFileResourceLoaderPath);
    }
}
