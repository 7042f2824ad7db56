package ro.dalvetec.util;

import org.apache.log4j.Category;

/**
 * Counting semaphore with a bounded counter.
 */
public class Semaphore {

	
	/**
	 * <b>Category:</b> The Logging Informer. <br>
	 */
	private static Category category =
		Category.getInstance("ro.dalvetec.util.Semaphore");
	
	/**
	 * Semaphore counter
	 */
	int counter;
	
	/**
	 * Maximum value of the semaphore counter. While the counter has this
	 * value, a release is blocked until a consumer decrements the counter.
	 */
	int maxCounter;
	
/**
 * Creates a semaphore with a maximum counter of 1 and the counter at 0.
 */
public Semaphore() {
	// The counter starts at this argument, so this semaphore starts at 0 with a maximum of 1, and
	// the first aquire blocks until a release.
	this(0);
}
/**
 * A non-positive maxCounter gives a maximum of 1; the counter starts at the
 * given value.
 */
public Semaphore(int maxCounter) {
	if( maxCounter <= 0 )
		this.maxCounter = 1;
	else
		this.maxCounter = maxCounter;
	// The counter takes the raw argument, not the adjusted maximum, so a non-positive argument
	// starts the counter at that value.
	counter = maxCounter;
}
/**
 * Decrements the counter, waiting while it is not positive.
 */
public synchronized void aquire() throws InterruptedException {
	
    if(counter <= 0) {
    	category.debug( "Waiting to aquire." );
        while (counter <= 0) {
            wait();
        }
        counter--;
    }
    else {
    	counter--;
    }//end if

    category.debug( "Decresed the counter to: " + counter );
    
    category.debug( "Notifying from aquire." );
    // Wakes all waiting threads, so a releaser blocked while the counter was at its maximum is
    // woken even when acquirers wait too.
    notifyAll();
}//end aquire() m.
/**
 * Decrements the counter, waiting while it is not positive. Throws a
 * SemaphoreTimeoutException when a wait of the given milliseconds ends
 * without the counter having changed.
 *
 * @param timeout the wait time in milliseconds
 */


public synchronized void aquireWithTimeout( int timeout ) 
	throws SemaphoreTimeoutException{
	
		if( this.counter <= 0 ){
            category.debug("Waiting to aquire. Timout:" + timeout );
            
            while( true ){
            	
            	if( this.counter>0 ){
            		counter--;
            		break;
            	}//end if

            	// Remembers the counter so a wake-up that changed nothing can be told apart from a
            	// real release.
            	int initialCounter = this.counter;
            	
                try{
                	wait( timeout );
                }catch (InterruptedException ie) {
                   // An interrupt is only logged and is treated like any other wake-up, then
                   // checked against the saved counter.
                   category.warn( ie, ie);
                }

            	// The counter did not change during the wait, so the wait is taken as timed out
            	// even if the full time has not passed.
            	if( initialCounter == this.counter ){
            		throw new SemaphoreTimeoutException();
            	}
            }
        }
        else{
			this.counter--;

		}
		
        category.debug( this + "Decresed the counter to: " + this.counter );
        category.debug( "Notifying from aquire." );
        // Wakes all waiters so that a release blocked at the maximum can go on.
        notifyAll();
}

/**
 * Increments the counter, waiting while it is at its maximum.
 */
public synchronized void release() {

	category.debug( "Counter: " + counter + " MaxCounter: " + maxCounter );
    // Blocks the producer while the counter is full. For example, with a maximum of 1 a second
    // release waits for an aquire.
    while (counter == maxCounter) {
        try {
           category.debug("Waiting for a consumer to take a product.");
           // Interrupts are ignored, and the loop keeps waiting until an aquire lowers the
           // counter.
           wait();
            
        } catch (InterruptedException e) {
        } 
    }
    counter++;
                    
    category.debug( "Notifying from release.");
    notifyAll();
}
}
