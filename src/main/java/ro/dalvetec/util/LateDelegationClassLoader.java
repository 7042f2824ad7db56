package ro.dalvetec.util;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

/**
 * Custom class loader.<br>
 * Unlike the default URL class loader behavior, this class tries first to
 *  find a class in its own URLs, before delegating to the parent class loader.
 * 
 */
public class LateDelegationClassLoader extends URLClassLoader {

	/**
	 * @param urls The URLs to load from.
	 */
	public LateDelegationClassLoader(URL[] urls) {
		super(urls);
	}

	/**
	 * @param urls The URLs to load from.
	 * @param parent The parent class loader.
	 */
	public LateDelegationClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * @param urls The URLs to load from.
	 * @param parent The parent class loader.
	 * @param factory The URL stream handler factory.
	 */
	public LateDelegationClassLoader(
		URL[] urls,
		ClassLoader parent,
		URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
	}

	/**
	 * First search resource in own resources.<br>
	 * @see java.lang.ClassLoader#getResource(java.lang.String)
	 */
	public URL getResource(String name) {
		// Searches this loader's own URLs first. The parent is asked only when nothing is found
		// here.
		URL retURL = findResource(name);
		if(retURL == null) {
			retURL = super.getResource(name);
		}
		return retURL;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.ClassLoader#loadClass(java.lang.String, boolean)
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException {
	    // A class this loader has already defined is reused.
	    Class clazz = findLoadedClass(name);
	    if (clazz == null) {
	    		try{
	    			// Child-first lookup: a class found both here and in the parent is defined by
	    			// this loader.
	    			clazz = findClass(name);
	    		}catch(ClassNotFoundException e){
		        // Falls back to the parent chain. Resolution is left to the check below.
		        clazz = super.loadClass(name, false);
	    		}
	    }
	    if (resolve) {
	        resolveClass(clazz);
	    }
	    return clazz;
	}
}
