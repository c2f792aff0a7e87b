package com.peltalia.pagination.util;

import org.apache.velocity.runtime.resource.loader.FileResourceLoader;

/**
 * The loader VelocityHelper registers as "file": it loads templates from the directories listed
 * under file.resource.loader.path.
 */
public class VelocityResourceLoader extends FileResourceLoader {
}
