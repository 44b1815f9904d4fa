import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Window extends Canvas
{
	public int x_left;
	public int y_top;
	public int width;
	public int height;

	/**
	 * Null until start_timer(). destroy() resets it, so the next start creates a fresh thread.
	 */
	protected MyTimer timer = null;
	
	/**
	 * Last pressed key code, or 0. Key events write it, and subclasses read and clear it on the
	 * timer thread.
	 */
	protected int key = 0;
	
	/** Инициализация всякого барахла */
	public Window()
	{
		x_left = 0;
		y_top = 0;
		width = this.getWidth();
		height = this.getHeight();
	}
	
	/**
	 * Продолжение приостановленного таймера
	 */
	public void continue_run()
	{
		if (this.timer != null)
		{
			this.timer.flagWait.set(true);
		}
		
		key = 0;
	}

	/**Окончание работы таймера (удаление внешних ссылок и собирание мусора)
	 */
	public void destroy()
	{
		if (timer != null)
		{
			// stop is set before releasing the wait, so the thread ends after its current tick.
			timer.stop = true;
			timer.flagWait.set(true);
		}
		timer = null;
	}

	// обработка событий
	
	/**
	 * Событие нажатия клавиши.
	 * keyCode код нажатой клавиши
	 */
	protected final void keyPressed(int keyCode)
	{
		key = keyCode;
		return;
	}
  
	/**
	 * Событие отжатия клавиши.
	 * keyCode код отжатой клавиши
	 */
	protected final void keyReleased(int keyCode)
	{
		this.key = 0;
		return;      
	}

	/**Событие по срабатыванию TIMEOUT'а
	 */
	protected void on_timeout()
	{
		return;
	}
	
	/**	Рисование окна.
	 */
	protected void paint(Graphics g)
	{
		return;
	}

	/**
	 * Приостановка таймера
	 */
	public void pause()
	{
		if (timer != null)
		{
			timer.flagWait.set(false);
		}
		
		key = 0;
	}
	
    /**
     * Запуск таймера, если он ещё не запущен
     */
	protected void start_timer()
	{
// 	Запускаем таймер, если он не был запущен до этого
		if (timer == null)
		{
			timer = new MyTimer(this); 		// создаём таймер

			timer.stop = false;				// указываем на работу цикла
			timer.flagWait.set(true);		// указываем не ждать
			
			Thread thread_timer = new Thread(timer);
			thread_timer.setPriority(Thread.MIN_PRIORITY);
			thread_timer.start();			// запускаем таймер
		}
		
	}

	public static final class MyTimer implements Runnable {
		private final Window owner;

		public int delay;

		public Window window;

		public boolean stop;

		public Flag flagWait;

		protected MyTimer(Window ownerWindow) {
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
							Thread.sleep(this.delay);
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
}
