/*
 * Stress test for Semaphore. In each of 3000 rounds, a fresh semaphore gets two acquirers and two
 * releasers started together. Every thread must end within two seconds, so an acquirer never woken
 * by a release shows up as a thread still alive.
 */
package ro.dalvetec.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SemaphoreTest {

  /** Two acquirers and two releasers at a time, as many acquires as releases: all of them end. */
  @Test
  void acquirersAndReleasersWaitingTogetherAllGoOn() throws Exception {
    // The thread order differs from run to run, so many rounds are needed to hit the interleavings
    // where an acquire waits before its release.
    for (int round = 0; round < 3000; round++) {
      Semaphore semaphore = new Semaphore();
      List<Thread> threads = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
        threads.add(new Thread(() -> {
          try {
            semaphore.aquire();
          } catch (InterruptedException e) {
          }
        }));
        threads.add(new Thread(semaphore::release));
      }
      threads.forEach(Thread::start);
      for (Thread thread : threads) {
        // The join has a timeout, so a stuck thread fails the test with its round instead of
        // hanging it.
        thread.join(2000);
        assertFalse(thread.isAlive(), "stuck in round " + round);
      }
    }
  }
}
