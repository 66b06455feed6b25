package com.hp.ov.activator.jworkshop.mouse;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class UserMouseAdapter extends MouseAdapter
{
	private boolean flag = false;
	private int clickNum = 0;
	
	/**
	 * The click state is shared with the timer thread, so both sides take this adapter's lock;
	 * the handlers run on the event thread.
	 */
	@Override
	public synchronized void mouseClicked(final MouseEvent me) 
	{
		flag = false;
		if(clickNum==1)
		{
			mouseDoubleClicked(me);
			clickNum=0;
			flag = true;
		}
		else
		{
			// a daemon thread, ended with its task, so that no click keeps the program alive
			final Timer timer = new Timer(true);
			// The task runs at once and then every 200 ms. Its first run sets clickNum to 1, so a
			// click landing before the second run is a double click; otherwise that run reports a
			// single click.
			timer.schedule(new TimerTask() 
			{
				private int n = 0;
				@Override
				public void run() 
				{
					synchronized (UserMouseAdapter.this)
					{
						if (flag==true)
						{
							n = 0;
							clickNum = 0;
							timer.cancel();
						}
						else if(n==1)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									UserMouseAdapter.this.mouseSingleClicked(me);
								}
							});
							flag = true;
							clickNum=0;
							n = 0;
							timer.cancel();
						}
						else
						{
							clickNum++;
							n++;
						}
					}
				}					
			}, new Date(), 200);
		}		
	}
	
	public void mouseSingleClicked(MouseEvent me){}
	
	public void mouseDoubleClicked(MouseEvent me){}
}
