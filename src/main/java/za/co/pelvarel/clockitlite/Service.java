package za.co.pelvarel.clockitlite;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Live wallpaper service. Its static fields are shared state, so every engine and the settings
 * screen read and change the same clock settings and background.
 */
public class Service extends WallpaperService{
	/*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
	/*-------VARIABLES TO BE READ BY OTHER CLASSES----------*/
	/*--------------------------------------------------------*/
		public static Bitmap bg_image		= null;
		public static DrawClass draw_class;
		public static int screen_width 		= 0;
		public static int screen_width_half	= 0;
		public static int screen_height 	= 0;
		
		/**
		 * Application context. onCreateEngine assigns it before any engine is built, and setImage
		 * and getRecordFile depend on it.
		 */
		public static Context context		= null;
	/*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
	
	//Name to save and read preferences to
	public static final String SAVE_NAME = "za.co.pelvarel.clockitlive7";
	
	//text translations
	public static String[] months 	= null,
						   days 	= null,
						   ampm		= null;
	
	/**
	 * Rebuilds bg_image from draw_class.background_on, so draw_class and context must already be
	 * set.
	 */
	public static void setImage(){
		//if the background is enabled then try get the image if 
		//it fails revert to the default background
		if(draw_class.background_on){
			try {
				bg_image = BitmapFactory.decodeFile(Preferences.getPath());			
				// An empty, missing or unreadable path decodes to null and takes the same fallback.
				if(bg_image == null) throw new IllegalStateException("no background at " + Preferences.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				// The flag is turned off before recursing, so the second call takes the default
				// branch and returns.
				draw_class.background_on = false;
				setImage();
			}
		}else {
			/*
			 * draw the default background from resources
			 */

			bg_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.def);
			
			/*
			 * scale the bitmap to the desired width and height
			 */
			
			bg_image = Bitmap.createScaledBitmap(bg_image, 
					WallpaperManager.getInstance(
							context).getDesiredMinimumWidth(),
					WallpaperManager.getInstance(
							context).getDesiredMinimumHeight(),
					true);
		}
		
		/*
		 * collect the garbage freeing the
		 * unused resource
		 */
		
		System.gc();
	}
	
	
	/**
	 * Engine that sizes, starts and pauses the drawing. It tracks orientation in change_state and,
	 * in preview only, lets a double tap pass touches to the drawing.
	 */
	public class mainEngine extends Engine implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener{
		
		
		/**
		 * 0 while the surface is taller than wide, 1 once it is wider.
		 */
		public byte change_state = 0;
		private LiveCanvas painting;
		
		//detector to listen for gestures such as double taps
		private GestureDetector detector;
		
		//set by a double tap, touch events are passed to the drawing until release
		private boolean isDoubleTapped = false;
				
				
		/*
		 * (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onCreate(android.view.SurfaceHolder)
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			
			if(painting == null){
				// Service.context is already set because onCreateEngine assigns it before
				// constructing this engine.
				painting = new LiveCanvas(getSurfaceHolder(), Service.context);
			}
			
			if( detector == null )         
				detector = new GestureDetector( this );	    
		    
			setTouchEventsEnabled(true);
			
			super.onCreate(surfaceHolder);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged(boolean)
		 * 
		 * This sets up values needed for the drawing
		 * such as initializing any other classes used 
		 * and resume/pausing the drawing based on it's 
		 * visibility to the user
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			if(visible){
				try {
					System.gc();
					
					//the desired size is read from the engine
					
					Service.screen_width 		= getDesiredMinimumWidth() / 2;
					// A desired width of 960 gives screen_width 480 and screen_width_half 240.
					Service.screen_width_half 	= Service.screen_width / 2;
					Service.screen_height 		= getDesiredMinimumHeight();
					
					
					change_state 				= 0;
					
					if(Service.draw_class == null){
						Service.draw_class = new DrawClass();
					}
					
					// Defaults are applied before saved preferences are read, so saved values win.
					// The image is built after both because it depends on background_on.
					Service.draw_class.setDefaults();
					Service.draw_class.isPreview = isPreview();
					
					Preferences.readData((byte)0);
					
					Service.setImage();
					
					//make sure that the time is visible at all times
					//when starting
					Service.draw_class.clock_x_move 		= 0;
					
					// onOffsetsChanged ignores the preview, so its background position is fixed
					// here.
					if( isPreview() ){
						Service.draw_class.bg_x_pos 		= -Service.screen_width;
						Service.draw_class.application_state 	= -1;
					}else{
						Service.draw_class.application_state 	= 0;
					}
					
					painting.resumePainting();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					System.gc();
					if(isPreview()){
						Preferences.writeData((byte)0);
					}
					
					Service.draw_class.application_state = -69;
					painting.pausePainting();
					System.gc();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
			try {
				// A 480x800 surface keeps state 0, and a later 800x480 moves it to 1. A square
				// surface flips the state from either side. Both transitions reset
				// application_state the same way as becoming visible.
				switch(change_state){
					case 0:
						if(width < height){
							change_state = 0;
						}else{
							if(isPreview()){
								Service.draw_class.application_state 	= -1;
							}else{
								Service.draw_class.application_state 	= 0;
							}
							change_state = 1;
						}
						break;
					case 1:
						if(width > height){
							change_state = 1;
						}else{
							if(isPreview()){
								Service.draw_class.application_state 	= -1;
							}else{
								Service.draw_class.application_state 	= 0;
							}
							change_state 			= 0; 
						}
						break;
				}
			} catch (Exception e) {
				
			}
			
			
	        super.onSurfaceChanged(holder, format, width, height);
		}


		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {			
			super.onSurfaceCreated(holder);
			try {
				// A thread runs once, so a surface created again gets a new one, drawing if shown.
				if(painting.getState() != Thread.State.NEW){
					painting = new LiveCanvas(getSurfaceHolder(), Service.context);
					if(isVisible()) painting.resumePainting();
				}
				painting.start();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}


		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			
			try {
				// Drawing stops before super, so nothing draws on a surface that is being
				// released.
				painting.stopPainting();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			
			try {
				if(!isPreview()){
					//move the clock with the home screen offset
					//when enabled
					
					if(draw_class.move_time){
						// With screen_width 480 and an xPixelOffset of -240, state 0 gives 0 and
						// state 1 gives 240.
						switch(change_state){
							case 0:
								Service.draw_class.clock_x_move = screen_width_half + xPixelOffset;
								break;
							case 1:
								draw_class.clock_x_move = screen_width + xPixelOffset;
								break;
						}
					}else{
						draw_class.clock_x_move = 0;
					}
							
					// Skipped in preview, where bg_x_pos keeps the value set on becoming visible.
					Service.draw_class.bg_x_pos	= xPixelOffset;
				}
			} catch (Exception e) {}
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onCommand(java.lang.String, int, int, int, android.os.Bundle, boolean)
		 */
		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.service.wallpaper.WallpaperService.Engine#onTouchEvent(android.view.MotionEvent)
		 */
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			try {
				if( isPreview() ){
					// The detector sees each event first, so the event that sets isDoubleTapped is
					// already forwarded to the drawing.
					detector.onTouchEvent(event);
		        	if(isDoubleTapped){
		            	draw_class.touchEvent(event);
	    				
		            	switch(event.getAction())
	    				{
		    				case MotionEvent.ACTION_UP:
		    					// Lifting the finger ends forwarding and saves the preferences.
		    					isDoubleTapped = false;
	    						Service.draw_class.application_state 	= 2;
	    					    Preferences.writeData((byte)0);
		    					break;
	    				}         			
	            	}
	    			super.onTouchEvent(event);
				}
			} catch (Exception e) {}
	    }

		
		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}


		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// Called for the events of the second tap, so forwarding starts with that tap.
			Service.draw_class.application_state 	= 3;
			isDoubleTapped = true;
			return false;
		}


		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			
			return false;
		}


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			return false;
		}


		@Override
		public void onLongPress(MotionEvent e) {
			
			
			
		}


		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			return false;
		}


		@Override
		public void onShowPress(MotionEvent e) {
			
			
			
		}


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}
		
	}
	
	
	@Override
	public Engine onCreateEngine() {
		try {
			// Assigned first. The string arrays stay null if a resource is missing.
			context = getApplicationContext();
			
			months 	= getResources().getStringArray(R.array.months_array);
	        days 	= getResources().getStringArray(R.array.days_array);
	        ampm	= getResources().getStringArray(R.array.ampm_array);
			
		} catch (Resources.NotFoundException e) {}
		
		
		return new mainEngine();
	}
	
	
	
	/**
	 * Valid only after onCreateEngine has set context.
	 */
	public static SharedPreferences getRecordFile(){
		return context.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
	}
}
