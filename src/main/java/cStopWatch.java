public class cStopWatch
{
	/**
	 * Время начала отчета (мс)
	 */
	private long		time_start;

	/**
	 * Полное время отчета (мс)
	 */
	private long		time_run;

	/**
	 * Программная остановка секундомера
	 */
	private boolean 	flag_stop;

    /**
     * TIMEOUT для отчета таймаута (мс)
     */
    public  long 		TIMEOUT;
    
    
    /**
     * Инициализация с нулевым TIMEOUT и запуск таймера 
     */
    public cStopWatch()
    {
    	start(0);
    }

    /**
     * Инициализация с TIMEOUT и запуск таймера 
     */
    public cStopWatch(long T)
    {
    	start(T);
    }    
    
    /**
     * Получить текущее время отчета (мс)
     */
    public long get_time()
    {
    	// Returns the value stored by the last update(). The clock is not read here.
    	return this.time_run; 	
    }
    
    /**
     * Получить текущее время отчета (сек)
     */
    public int get_time_sec()
    {
    	return (int)(this.time_run / 1000);  	
    }
    
    /**
     * Получить текущее значение интервала таймаута (мс)
     */
    public long get_timeout()
    {
    	// Negative once overdue. get_timeout_sec clamps to 0.
    	return TIMEOUT - time_run; 	
    }
    
    /**
     * Получить значение интервала таймаута (сек)
     */
    public int get_timeout_sec()
    {
    	return (int)Math.max(0, get_timeout() / 1000);  	
    }

	/**
	 *	  Секундомер остановлен?
	 *	@return true - при остановке
	 */
	public boolean is_stopped()
	{
		return this.flag_stop;
	}
	
	/**
	 * Перезапуск секундомера с новым значением TIMEOUT
	 * (если таймаут истёк)
	 * @param Tnew - новое значение TIMEOUT в мс
	 * @return true при перезапуске
	 */
	public boolean restart(long Tnew)
	{
		// A stopped watch is never restarted here.
		if (this.flag_stop)
			return false;
		
		this.update();
		
		if (time_off())
		{
			this.start(Tnew);
			return true;
		}
		return false;
	}
	
	/**
	 *  Запуск секундомера с нулевым TIMEOUT.
	 *  Обнуление сохраненного времени отсчета
	 */
	public void start() 
		{ 
		    this.start(0);
		}

	/**
	 *  Запуск секундомера с новым TIMEOUT.
	 *  Обнуление сохраненного времени отсчета
	 */
	public void start(long Tnew) 
	{ 
	    this.TIMEOUT = Tnew;
		this.time_start = System.currentTimeMillis();
		this.time_run = 0;
		this.flag_stop = false;
	}

	/**
	 *  Запуск остановленного ранее секундомера.
	 */
	public void start_after_stop()
	{
		if (!this.flag_stop)
			return;
		// Shifts the start back by the stored run time. Stopped at 1500 ms and resumed at clock T,
		// it starts from T-1500.
		this.time_start = System.currentTimeMillis() - time_run;
		this.flag_stop = false;	
	}
	
	/**
	 *  Останов секундомера до start_after_stop().
	 *  Чтение счетчика - без изменений
	 */
	public void stop()
	{
		this.update();
		this.flag_stop = true;
	}
	
	/**
	 * Секундомер отсчитал все мс
	 * @return true при нулевом отсчете
	 */
	public boolean time_off()
	{
		// With TIMEOUT 0 this is true right after start.
		return this.get_timeout() <= 0;
	}
	
	/**
	 *  Обновление времени работы секундомера
	 *  @return время в мс
	 */
	public long update()
	{
		// While stopped, time_run stays frozen.
		if (!this.flag_stop)
			this.time_run = System.currentTimeMillis() - time_start;
		return this.time_run;
	}    
}
