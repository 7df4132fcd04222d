// Stand-in for the map SDK's access to the Android motion event behind a gesture event.
package com.sytenix.mapping.view.extensions

import android.view.MotionEvent
import com.sytenix.mapping.view.DownEvent
import com.sytenix.mapping.view.LongPressEvent
import com.sytenix.mapping.view.PanChangeEvent
import com.sytenix.mapping.view.UpEvent

public val DownEvent.motionEvent: MotionEvent get() = motionEvent
public val UpEvent.motionEvent: MotionEvent get() = motionEvent
public val LongPressEvent.motionEvent: MotionEvent get() = motionEvent
public val PanChangeEvent.motionEvent: MotionEvent get() = motionEvent
