/*
 * Renders a digital clock with a date line onto a Canvas, one frame per doDraw call, driven by the
 * public settings fields that other classes read and write. A state byte picks what a frame does:
 * setup states measure text and read the time, then switch to a drawing state that paints the
 * background, the digits, a fading enlarged copy of digits that just changed, and an optional hint
 * text. Second strings are refreshed once per second from a new GregorianCalendar, and minute,
 * hour and date strings only on setup or when the second reads zero. Touch moves change the clock
 * position, which keepInScreen can clamp to the screen.
 */
package za.co.pelvarel.clockitlite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DrawClass 
{
	// public/global
	public int 		text_size 		= 74;
	public int 		cal_text_size 	= 120;
	public int 		alpha_s 		= 160;
	public int 		alpha_m 		= 160;
	public int 		alpha_h 		= 160;
	public int 		alpha_d 		= 160;
	public int 		alpha_dt 		= 160;

	public boolean 	animation_on 	= true;
	public boolean 	background_on 	= false;
	public boolean 	move_time 		= true;
	public boolean 	date_normal 	= true;
	public boolean 	twelve_hour 	= false;

	/**
	 * Baseline y of the digits in pixels.
	 */
	public int 		clock_height 	= 301;
	/**
	 * x of the clock's centre; setClockX subtracts half_width from it to find where the hours
	 * start.
	 */
	public int 		clock_x_pos 	= 0;

	public int 		text_space 		= 3;
	public int 		calender_height = clock_height;

	public int 		dat_color 		= Color.WHITE;
	public int 		sec_color 		= Color.WHITE;
	public int 		min_color 		= Color.WHITE;
	public int 		hrs_color 		= Color.WHITE;
	public int 		div_color 		= Color.RED;
	
	/**
	 * Frame mode read by doDraw: -1 and 0 run setUp and switch to 2 and 1, while 1 to 3 draw. The
	 * initial value matches no case, so nothing is drawn until another class sets it.
	 */
	public byte 	application_state = (byte) 0xBB;
	
	public boolean 	isPreview 		= false;

	// private
	private Calendar calendar;
	private Paint 	paint;

	private long 	timer_sec 		= 0;

	private byte 	second_index 	= 0;
	private byte 	minute_index 	= 0;
	private byte 	hour_index 		= 0;
	private String 	day_ow_index 	= "00";
	private String 	day_index 		= "00";
	private String 	month_index 	= "January";
	private String 	year_index 		= "0000";
	private String 	full_date 		= "0000";
	private String 	second_string 	= "00";
	private String 	minute_string 	= "00";
	private String 	hours_string 	= "00";

	private short 	text_height		= 0;
	private short 	text_width 		= 0;
	private short 	div_width 		= 0;
	private short 	half_width 		= 0;

	private int 	calender_space 	= 12;

	private int 	seconds_x 		= 0;
	private int 	minutes_x 		= 0;
	private int 	hours_x 		= 0;
	private int 	diva_x 			= 0;
	private int 	divb_x 			= 0;
	private int 	dat_x 			= 0;

	private short 	for_count_ 		= 0;
	private int 	real_text_size 	= 0;

	/**
	 * Horizontal offset of the background bitmap, which is drawn at y 0.
	 */
	public float 	bg_x_pos 		= 0;
	/**
	 * Added to clock_x_pos on every frame through setClockX, so the digits and the date shift
	 * together.
	 */
	public float 	clock_x_move 	= 0;

	/**
	 * Per-digit fade state, index 0 seconds, 1 minutes, 2 hours: 0 idle, 1 start a fade on the
	 * next frame, 2 fading. anim_size and anim_alpha hold each copy's current text size and alpha.
	 */
	private byte[] 	anim_state 		= new byte[3];
	private short[] anim_size 		= new short[3];
	private short[] anim_alpha 		= new short[3];
	/**
	 * Hour shown before the latest setArmsMin call; an hour fade starts only when the new hour is
	 * greater.
	 */
	private byte 	last_hour 		= 0;

	/*************************************************************************
	 * Set defaults
	 * 
	 *************************************************************************/
	public void setDefaults() {
		animation_on 	= true;
		background_on 	= false;
		move_time 		= true;
		// Until clamped by keepInScreen, the clock's centre sits at the right edge of the screen.
		clock_x_pos 	= Service.screen_width;

		dat_color 	= Color.WHITE;
		sec_color 	= Color.WHITE;
		min_color 	= Color.WHITE;
		hrs_color 	= Color.WHITE;
		div_color 	= Color.RED;

		alpha_d		= 160;
		alpha_dt 	= 160;
		alpha_h 	= 160;
		alpha_m 	= 160;
		alpha_s 	= 160;

		// Only these four screen heights set text size and clock height; any other height keeps
		// the current text_size and clock_height.
		switch (Service.screen_height) {
		case 854:
			text_size 	= 74;
			clock_height = 322;
			break;
		case 800:
			text_size 	= 74;
			clock_height = 301;
			break;
		case 480:
			text_size 	= 80;
			clock_height = 178;
			break;
		case 320:
			text_size 	= 72;
			clock_height = 121;
			break;
		}
	}

	/*************************************************************************
	 * Set up settings
	 * 
	 *************************************************************************/
	private void setUp() {
		paint = new Paint();
		Rect bounds = new Rect();
		

		// Shrinks text on screens under 500 px tall. Example: text_size 80 gives real_text_size
		// 40, and text_size 60 also gives 40.
		if (Service.screen_height < 500) {
			if (text_size > 60) {
				real_text_size = text_size - 40;
			} else {
				real_text_size = text_size - 20;
			}
		} else {
			real_text_size = text_size;
		}
		
		setPaint(Color.WHITE,0xFF);
		
		// The width of two zeros is used as the width of every two-digit group, and their height
		// as the digit height.
		paint.getTextBounds("00", 0, "00".length(), bounds);

		text_height = (short) bounds.height();
		text_width 	= (short) bounds.width();

		setPaint(Color.WHITE,0xFF);
		paint.getTextBounds(":", 0, ":".length(), bounds);
		// Colon width plus 3 px of padding.
		div_width = (short) (bounds.width() + 3);

		setPaint(Color.WHITE,0xFF);
		paint.getTextBounds("000000", 0, "000000".length(), bounds);
		// Half the width of six digits plus two colons, so clock_x_pos marks the clock's centre.
		// Example: six digits 120 px wide and div_width 10 give (120 + 20) / 2 = 70.
		half_width = (short) ((bounds.width() + div_width *2) / 2);

		// Both branches give the same date size, but on a 320 px screen the date line sits 4 px
		// higher. Example: real_text_size 40 gives cal_text_size (int)(40 / 3.4) = 11.
		switch (Service.screen_height) {
		case 320:
			cal_text_size = (int) (real_text_size / 3.4);
			calender_height =  clock_height + text_height / 3
					+ calender_space - 8;
			break;
		default:

			cal_text_size = (int) (real_text_size / 3.4);
			calender_height = clock_height + text_height / 3
					+ calender_space - 4;
			break;
		}

		// setArmsSec must run first: it creates the calendar that setArmsMin reads, and it calls
		// setArmsMin itself only at second zero.
		setArmsSec();
		setArmsMin();
	}
	

	/*************************************************************************
	 * Draws one frame according to the application state
	 * 
	 *************************************************************************/
	public void doDraw(Canvas c) {
		// A setup frame draws nothing, and the next frame uses the new state. Within a frame the
		// background comes first, then the digits, then the fading copies over them.
		switch (application_state) {
		case -1:
			setUp();
			application_state = 2;
			break;
		case 0:
			setUp();
			application_state = 1;
			break;
		case 1:// clock draw without heightText
			drawBG(c);
			drawClock(c);
			drawAnimation(c);
			break;
		case 2:// clocs draw with heightText
			drawBG(c);
			drawClock(c);
			drawAnimation(c);
			drawHeightText(c);
			break;
		case 3:// clock dreaw with out animation and with heightText
			drawBG(c);
			drawClock(c);
			drawHeightText(c);
			break;
		}
	}

	public void keepInScreen() {

		Log.d("main", "clock_x_pos = " + (clock_x_pos - half_width));

		// Keeps the whole clock inside the screen width. Vertically, the top of the digits stays
		// at least 60 px down, and the digits plus 100 px stay above the bottom margin of 100 px.
		// The date line then follows the clock.
		if (clock_x_pos < half_width) {
			clock_x_pos = half_width;

		} else if (clock_x_pos > Service.screen_width - half_width) {
			clock_x_pos = Service.screen_width - half_width;
		}

		// Example: screen height 800 and text_height 54 cap clock_height at 800 - 100 - 54 - 100 =
		// 546, and the lower bound is 54 + 60 = 114.
		if ((clock_height - text_height) < 60) {
			clock_height = text_height + 60;
			
		} else if (clock_height + text_height + 100
				> Service.screen_height - 100) {
			clock_height = Service.screen_height - 100 - text_height
					- 100;
		}
		// Recomputes the date baseline from the clamped clock height: a third of the digit height
		// plus 12 px of spacing below it.
		calender_height = clock_height + text_height / 3 + calender_space;
	}

	private void drawHeightText(Canvas c) {
		paint.setColor(Color.WHITE);
		paint.setAlpha(0xFF);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);

		// Chooses the hint's text size and its distance from the bottom by canvas height: 18 px at
		// 320, 20 px at 480, 40 px otherwise. Both lines are centred on x = screen_width.
		switch (c.getHeight()) {
		case 320:
			paint.setTextSize(18);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Align.CENTER);

			c.drawText(Service.context.getString(R.string.height_text_a),
					Service.screen_width, Service.screen_height - 60, paint);
			c.drawText(Service.context.getString(R.string.height_text_b),
					Service.screen_width, Service.screen_height - 40, paint);

			break;
		case 480:
			paint.setTextSize(20);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Align.CENTER);

			c.drawText(Service.context.getString(R.string.height_text_a),
					Service.screen_width, Service.screen_height - 95, paint);
			c.drawText(Service.context.getString(R.string.height_text_b),
					Service.screen_width, Service.screen_height - 70, paint);

			break;
		default:
			paint.setTextSize(40);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Align.CENTER);

			c.drawText(Service.context.getString(R.string.height_text_a),
					Service.screen_width, Service.screen_height - 140, paint);
			c.drawText(Service.context.getString(R.string.height_text_b),
					Service.screen_width, Service.screen_height - 100, paint);

			break;
		}

	}

	private void drawBG(Canvas c) {
		// If drawing the background throws, Service.setImage is called and the next frame tries
		// again.
		try {
			c.drawBitmap(Service.bg_image, bg_x_pos, 0, null);
		}catch (Exception e) {
			e.printStackTrace();
			Service.setImage();
		}
		
	}

	/**
	 * Resets every text attribute so each draw starts from known settings instead of whatever the
	 * last draw left behind; alpha runs from 0 to 255.
	 */
	private void setPaint(int col,int alph) {
		paint.setColor(col);
		paint.setAlpha(alph);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setTextSize(real_text_size);
		paint.setTextAlign(Align.LEFT);
	}
	
	/**
	 * Lays the groups out left to right from the clock centre plus offset x, each one after the
	 * previous width and text_space. Example: centre 240, x 0, half_width 70, text_width 40,
	 * div_width 10 and space 3 give hours 170, first colon 213, minutes 226, second colon 269,
	 * seconds 282 and date right edge 325.
	 */
	public void setClockX(int x)
	{
		hours_x 	= clock_x_pos	+ x -half_width;
		diva_x		= hours_x 		+ text_width	+ text_space;
		minutes_x	= div_width 	+ diva_x		+ text_space;
		divb_x		= text_width 	+ minutes_x		+ text_space;
		seconds_x	= div_width 	+ divb_x		+ text_space;
		dat_x		= seconds_x 	+ text_width 	+ text_space;
	}

	private void drawClock(Canvas c) {

		// timer_sec marks the start of the current second, so this fires once a second boundary
		// passes. Example: read at 10:15:07.300, timer_sec is now minus 300 ms and the next
		// refresh comes about 700 ms later.
		if (System.currentTimeMillis() - timer_sec >= 1000) {
			setArmsSec();
		}

		setClockX((int) clock_x_move);

		setPaint(sec_color,alpha_s);
		c.drawText(second_string, seconds_x, clock_height, paint);

		setPaint(hrs_color,alpha_h);
		c.drawText(hours_string, hours_x, clock_height, paint);

		setPaint(min_color,alpha_m);
		c.drawText(minute_string, minutes_x, clock_height, paint);

		// The date uses cal_text_size. The left text starts at the hours and the full date ends
		// right-aligned at dat_x, so both line up with the clock's edges.
		setPaint(dat_color,alpha_dt);
		paint.setTextSize(cal_text_size);
		paint.setTextAlign(Align.LEFT);
		c.drawText(day_ow_index, hours_x, calender_height, paint);

		paint.setTextAlign(Align.RIGHT);
		c.drawText(full_date, dat_x, calender_height, paint);

		// Colons are drawn last, over the digits.
		setPaint(div_color,alpha_d);
		c.drawText(":", diva_x, clock_height, paint);
		c.drawText(":", divb_x, clock_height, paint);
	}

	private void drawAnimation(Canvas c) {

		// Fade steps advance once per frame, not per unit of time.
		if (animation_on) {
			for (for_count_ = 0; for_count_ < 3; ++for_count_) {
				switch (anim_state[for_count_]) {

				// Start: copy the digit's current alpha and the normal text size, so this frame's
				// copy matches the digit exactly.
				case 1:

					switch (for_count_) {
					case 0:
						anim_alpha[for_count_] = (short) alpha_s;
						break;
					case 1:
						anim_alpha[for_count_] = (short) alpha_m;
						break;
					case 2:
						anim_alpha[for_count_] = (short) alpha_h;
						break;
					}

					anim_size[for_count_] = (short) real_text_size;

					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.FILL);
					paint.setTextAlign(Align.LEFT);
					anim_state[for_count_] = 2;
					break;

				// Each frame the copy gets 25 alpha fainter and 4 px larger. Example: from alpha
				// 160 it reaches -15 after 7 frames, is set to 0 and has grown 28 px.
				case 2:
					anim_alpha[for_count_] -= 25;
					anim_size[for_count_] += 4;

					if (anim_alpha[for_count_] <= 0) {
						anim_alpha[for_count_] = 0;
						anim_state[for_count_] = 0;
					}
					break;
				}
			}

			// Copies are drawn every frame; whenever a state is 0 its alpha is also 0, so nothing
			// shows.
			paint.setColor(sec_color);
			paint.setTextSize(anim_size[0]);
			paint.setAlpha(anim_alpha[0]);
			c.drawText(second_string, seconds_x, clock_height, paint);

			paint.setColor(min_color);
			paint.setTextSize(anim_size[1]);
			paint.setAlpha(anim_alpha[1]);
			c.drawText(minute_string, minutes_x, clock_height, paint);

			paint.setColor(hrs_color);
			paint.setTextSize(anim_size[2]);
			paint.setAlpha(anim_alpha[2]);
			c.drawText(hours_string, hours_x, clock_height, paint);
			// The sleep sets the frame pace: 40 ms per frame with the animation, 120 ms without
			// it.
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {

			}
		}else{
			try {
				Thread.sleep(120);
			} catch (InterruptedException e) {

			}
		}

	}

	private void setArmsMin() {
		// Hour, minute and date come from the calendar that setArmsSec created, so that call must
		// come first.
		last_hour = hour_index;
		minute_index = (byte) calendar.get(Calendar.MINUTE);

		// Calendar.HOUR gives 0 to 11, so 0 is shown as 12.
		if (twelve_hour) {
			hour_index = (byte) calendar.get(Calendar.HOUR);
			if (hour_index == 0) {
				hour_index = 12;
			}
		} else {
			hour_index = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		}

		try {
			// DAY_OF_WEEK runs from 1 to 7 and indexes Service.days directly; if the lookup
			// throws, entry 0 is used.
			day_ow_index = " " + Service.days[calendar.get(Calendar.DAY_OF_WEEK)];
		} catch (Exception e) {
			day_ow_index = " " + Service.days[0];
		}

		day_index = ((calendar.get(Calendar.DATE) < 10) ? "0"
				+ (calendar.get(Calendar.DATE))
				: "" + (calendar.get(Calendar.DATE)));

		month_index = Service.months[calendar.get(Calendar.MONTH)];

		year_index = "" + calendar.get(Calendar.YEAR);

		// In 12-hour mode the weekday moves into full_date, and day_ow_index is replaced by the AM
		// or PM marker, which drawClock draws at the left of the date line.
		if (twelve_hour) {
			full_date = day_ow_index + " " + day_index + " " + month_index
					+ " " + year_index;
			day_ow_index = " "
					+ Service.ampm[calendar.get(Calendar.AM_PM)];
		} else {
			full_date = day_index + "  " + month_index + "  " + year_index;
		}

		// Pads to two digits: 7 becomes 07.
		if (minute_index < 10) {
			minute_string = "0" + minute_index;
		} else {
			minute_string = "" + minute_index;
		}

		if (hour_index < 10) {
			hours_string = "0" + hour_index;
		} else {
			hours_string = "" + hour_index;
		}

		// A minute fade starts each time this runs, unless one is already running.
		switch (anim_state[1]) {
		case 0:
			anim_state[1] = 1;
			break;
		}

		// Example: going from 9 to 10 starts an hour fade; in 12-hour mode going from 12 to 1 does
		// not, since 1 is smaller.
		if (hour_index > last_hour) {
			switch (anim_state[2]) {
			case 0:
				anim_state[2] = 1;
				break;
			}
		}
		System.gc();
	}

	private void setArmsSec() {
		// A new calendar each tick captures the current time, and all time strings come from it.
		calendar = new GregorianCalendar();

		second_index = (byte) calendar.get(Calendar.SECOND);

		if (second_index < 10) {
			second_string = "0" + second_index;
		} else {
			second_string = "" + second_index;
		}

		// Minute, hour and date strings refresh only when the second reads zero.
		if (second_index == 0) {
			setArmsMin();
		}

		switch (anim_state[0]) {
		case 0:
			anim_state[0] = 1;
			break;
		}
		// Subtracting the millisecond field backdates the timer to the start of this second, which
		// keeps refreshes aligned to second boundaries.
		timer_sec = System.currentTimeMillis()
				- calendar.get(Calendar.MILLISECOND);
	}
	
	
	public void touchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_MOVE:
				// Places the digit baseline half a digit height below the finger, so the digits
				// centre on it, and the finger's x becomes the clock's centre. Example:
				// text_height 54 and y 300 give clock_height 327.
				clock_height 	= (short) (text_height / 2 + event.getY());
				calender_height = clock_height + text_height / 3 + calender_space;
				clock_x_pos 	= (short) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// Releasing ends any running fade and hides its copy. A new fade starts when the
				// next tick sets a state back to 1.
				anim_state[0] = 0;
				anim_state[1] = 0;
				anim_state[2] = 0;
				anim_alpha[0] = 0;
				anim_alpha[1] = 0;
				anim_alpha[2] = 0;
				break;
		}		
	}
}
