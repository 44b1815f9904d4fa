public final class Window$MyTimer implements Runnable {
   private final Window owner;

   public int delay;

   public Window window;

   public boolean stop;

   public Flag flagWait;

   protected Window$MyTimer(Window ownerWindow) {
      this.owner = ownerWindow;
      this.delay = 0;
      this.window = null;
      this.stop = false;
      this.flagWait = new Flag();
   }

   /**
    * Each cycle sleeps delay ms, ticks, then blocks on flagWait. stop is checked only after the
    * wait. Exceptions are logged so the loop survives.
    */
   public void run() {
      if (!this.stop) {
         do {
            if (this.delay != 0) {
               try {
                  Thread.sleep((long)this.delay);
               } catch (InterruptedException e) {
               }
            }

            if (this.window != null) {
               try {
                  this.window.on_timeout();
               } catch (Exception e) {
                  System.out.println(this + ": error window.on_timeout() -> " + e);
               }
            }

            // ждём установки флага (снимается при паузе)
            this.flagWait.wait_set(0L);
         } while(!this.stop);

      }
   }
}
