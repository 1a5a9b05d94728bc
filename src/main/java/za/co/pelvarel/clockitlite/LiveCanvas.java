/*
 * Runs the render loop on its own thread: each pass locks the surface canvas, has
 * Service.draw_class draw one frame, posts it, and then blocks while paused. Pause, resume and
 * stop set a flag and notify under this object's monitor to wake the loop. Painting starts paused,
 * so a started thread draws one frame and then waits unless resumePainting has been called.
 */
package za.co.pelvarel.clockitlite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class LiveCanvas extends Thread 
{
	private boolean run, wait;
	private SurfaceHolder surfaceHolder;
	public Context context;

	public LiveCanvas(SurfaceHolder surfaceHolder, Context c) 
	{
		this.context = c;
		this.surfaceHolder = surfaceHolder;
		wait = true;
	}

	public void pausePainting() 
	{
		wait = true;
		synchronized (this) 
		{
			this.notify();
		}
	}

	public void resumePainting() {
		wait = false;
		synchronized (this) 
		{
			this.notify();
		}
	}

	public void stopPainting() {
		this.run = false;
		synchronized (this) 
		{
			this.notify();
		}
	}

	@Override
	public void run() {
		this.run = true;
		Canvas c = null;
		// stopPainting ends the loop after the current pass; its notify also releases a paused
		// wait.
		while (run) {
			try {
				synchronized (surfaceHolder) {
					c = surfaceHolder.lockCanvas(null);
					Service.draw_class.doDraw(c);
					Thread.sleep(10);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				
				// lockCanvas can return null; only a non-null canvas is unlocked and posted.
				if (c != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(c);
					} catch (Exception e) 
					{
						// if canvas not set properly
					}
				}
			}

			synchronized (this) {
				if (wait) {
					try {
						this.wait();
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			}
		}
	}
}
