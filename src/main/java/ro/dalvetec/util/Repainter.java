package ro.dalvetec.util;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 * An alternative repainter for components.<br>
 * Used when Component.repaint() does not works as expected.
 */
public class Repainter extends Thread{

	static Category category = 
	  Category.getInstance(
	    "ro.dalvetec.util.Repainter");

	/**
	 * The time interval between two consecutive refreshes in milliseconds.
	 */
	private int repaintInterval = 2000;
	
	/**
	 * The components keys are components that request repaints.<br>
	 * The values are the same components.
	 */
	private HashMap map = new HashMap();
	private static Repainter instance;
	
	/**
	 * Private constructor.
	 */
	private Repainter(){
		super();
		// Low priority and daemon, so this thread never keeps the JVM alive.
		setPriority(MIN_PRIORITY);
		setDaemon(true);
		// The thread starts inside the constructor, so the first getInstance call launches the
		// loop.
		start();
		
		if(category.isDebugEnabled()){
			category.debug("Repainter started.");	
		}
	}
	
	/**
	 * Singleton.
	 * 
	 * @return The one and only instance of this object.
	 */
	public static Repainter getInstance(){
		if(instance == null){
			instance = new Repainter();
		}
		return instance;
	}
	
	/**
	 * 
	 * @param repaintInterval The repaintInterval to set.
	 */
	public void setRepaintInterval(int repaintInterval) {
		this.repaintInterval = repaintInterval;	
	}
	
	/**
	 * The method to add a component which requests repaint.
	 * 
	 * @param component The component to repaint.
	 */
	public synchronized void repaint(Component component){
		// Keyed by component, so several requests within one interval produce one repaint.
		map.put(component, component);
	}
	
	/**
	 * The repaint thread.
	 */
	public void run(){
		while(true){
			try{
				// The interval is read on each cycle, so a new value applies after the current
				// sleep. With 2000 ms, a request can wait about 2 s.
				Thread.sleep(repaintInterval);
				
			}catch(InterruptedException e){
				//interruped excpetion		
			}
			
			// An interrupt only ends the sleep early; the loop never exits.
			synchronized(this){
				Iterator it = map.keySet().iterator();
				
				while(it.hasNext()){
					final Component component = (Component)it.next();
					
					// The repaint runs later on the event dispatch thread, outside this lock.
					SwingUtilities.invokeLater( new Runnable(){
						public void run() {
							if(category.isDebugEnabled()){
									category.debug(
									  "Repainting. " + component.hashCode());
							}
							component.repaint();		
						}
					});
				}
				// Each request is served once. Further repaints must be requested again.
				map.clear();
			}
		}
	}
}
