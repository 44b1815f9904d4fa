import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first canvas shown to the user after the main Snood canvas loads.
 */
public final class SnoodSplash extends Canvas implements Runnable {
  private final Snood snood; 
  private Snood app;
                   
  public SnoodSplash(Snood aSnood, Snood anApp) {
    super();
    this.snood = aSnood;
    this.app = anApp;
  }
  
  /**
   * White background first, so the screen stays plain once img_intro has been cleared.
   */
  protected void paint(final Graphics g) {
    final int width = getWidth();
    final int height = getHeight();
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    final Image intro = snood.img_intro;
    if (intro != null)
    	g.drawImage(intro, width / 2, height/2, Graphics.HCENTER | Graphics.VCENTER);
  }
  
  public void run() {

	// wait until loading has finished
	Thread.yield();
    snood.flagLoaded.wait_set(0);
  	
  	// wait 2 sec
  	try { Thread.sleep(2000); }
    catch (InterruptedException e) { }
    
    // Move to the menu only if loading completed (status 3). An error status keeps the error form
    // on screen.
    if (snood.statusApp==3) snood.set_status_menu();
    
    // destroy
    snood.img_intro = null;
  }
}
