/*
 * Touch handler for the navigation bar that splits each gesture between the rail image view and
 * the bar's own swipe logic. On ACTION_DOWN a screen-coordinate hit test decides whether the rail
 * gets the sequence; if so, events go to it until the finger moves more than 5 dp vertically or a
 * second finger arrives while PiP is enabled, when the rail is sent a synthetic cancel and the bar
 * takes over. The bar opens quick settings on a one-finger downward drag of 18 dp and starts or
 * exits PiP on two-finger drags of 30 dp. The public fields carry state across the events of one
 * sequence and are reset on DOWN, UP and CANCEL.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;

// Routes nav bar touches to the rail view, opens quick settings on a one-finger downward swipe
// and handles two-finger swipe gestures for PiP interactions.
public final class NavBarTouchListener implements View.OnTouchListener {

    public final NavBarService service;
    /**
     * Rail view that owns the current sequence, or null once the bar owns it; set only by a DOWN
     * that lands on the rail.
     */
    public ImageView touchTarget = null;
    /**
     * True after a synthetic ACTION_CANCEL has gone to the rail in this sequence, so the
     * forwarding block is skipped until the next DOWN.
     */
    public boolean cancelSent = false;
    /**
     * downY is the raw Y of the rail DOWN, startY the raw Y the one-finger swipe is measured from,
     * and midY the view-relative midpoint of the first two pointers when two-finger tracking
     * began.
     */
    public float downY, startY, midY;
    /**
     * Set once a swipe has acted, so later MOVE events in the same sequence cannot open quick
     * settings again, and UP then picks the longer auto-hide delay.
     */
    public boolean swipeConsumed = false;
    public boolean twoFingerActive = false;
    /**
     * Latches after a two-finger swipe in either direction fires, so one gesture performs at most
     * one PiP action.
     */
    public boolean swipeDownFired  = false;

    public NavBarTouchListener(NavBarService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the event go to other handlers and leaves the per-sequence fields
        // untouched.
        if (service.gesturesBlocked) return false;

        // DOWN first: hit test the rail to decide exclusive ownership of this touch sequence.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clears leftovers from a previous sequence before the hit test.
            cancelSent=false; touchTarget=null;
            android.widget.ImageView rail=service.railView;
            boolean onRail=false;
            if(rail!=null&&rail.getVisibility()==View.VISIBLE){
                // Bounds-based hit test.
                int[] loc=new int[2]; rail.getLocationOnScreen(loc);
                float fx=event.getRawX(),fy=event.getRawY();
                float wdm=rail.getWidth(),hdm=rail.getHeight();
                onRail=(fx>=loc[0]&&fx<=loc[0]+wdm&&fy>=loc[1]&&fy<=loc[1]+hdm);
            }
            if(onRail){
                // The rail owns this touch sequence.
                touchTarget=service.railView;
                downY=event.getRawY();
                // The original DOWN is forwarded so the rail sees its sequence from the start.
                touchTarget.dispatchTouchEvent(event);
                return true;
            } else {
                service.refreshOverlays();
                service.cancelAutoHide();
            }
        }

        if(touchTarget!=null&&!cancelSent){
            // A second pointer while PiP is enabled takes the gesture from the rail: the rail gets
            // a copy of this event marked ACTION_CANCEL, and two-finger tracking starts from the
            // current midpoint.
            if(event.getPointerCount()>=2&&isPipEnabled()){
                // obtain makes a copy so the original keeps its action for the switch below;
                // recycle hands the copy back to the pool.
                android.view.MotionEvent cancel=android.view.MotionEvent.obtain(event);
                cancel.setAction(android.view.MotionEvent.ACTION_CANCEL);
                touchTarget.dispatchTouchEvent(cancel); cancel.recycle();
                cancelSent=true; touchTarget=null;
                twoFingerActive=true; swipeDownFired=false;
                midY=(event.getY(0)+event.getY(1))/2f;
            } else if(event.getActionMasked()==android.view.MotionEvent.ACTION_MOVE&&
                    Math.abs(event.getRawY()-downY)>service.dpToPx(5)){
                // A vertical move beyond 5 dp turns into a bar swipe, and startY is rewound to
                // downY so the 18 dp threshold counts the distance already travelled. Example: if
                // 5 dp is 10 px, DOWN at y 100 and MOVE at y 112 cancel the rail and the swipe is
                // measured from 100.
                android.view.MotionEvent cancel=android.view.MotionEvent.obtain(event);
                cancel.setAction(android.view.MotionEvent.ACTION_CANCEL);
                touchTarget.dispatchTouchEvent(cancel); cancel.recycle();
                cancelSent=true; touchTarget=null;
                startY=downY;
            } else if(event.getActionMasked()==android.view.MotionEvent.ACTION_MOVE){
                touchTarget.dispatchTouchEvent(event);
                return true;
            } else {
                // Any other action goes to the rail; UP or CANCEL ends its ownership and schedules
                // auto-hide after 1000 ms.
                touchTarget.dispatchTouchEvent(event);
                if(event.getActionMasked()==android.view.MotionEvent.ACTION_UP||
                        event.getActionMasked()==android.view.MotionEvent.ACTION_CANCEL){
                    touchTarget=null; service.scheduleAutoHide(1000);
                }
                return true;
            }
            // Reached only after one of the two cancel branches, so the event continues into the
            // switch as the bar's own.
            swipeConsumed=false;
        }

        switch(event.getActionMasked()){
            // Reached for a DOWN off the rail, starting the bar's own tracking from this raw Y.
            case android.view.MotionEvent.ACTION_DOWN:
                startY=event.getRawY(); swipeConsumed=false;
                twoFingerActive=false; swipeDownFired=false;
                service.refreshOverlays();
                service.cancelAutoHide();
                break; // No other handling

            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                // The assignment inside the condition records whether PiP allows two-finger
                // tracking; it runs only when exactly two pointers are down, so a third pointer
                // leaves the flag as it was.
                if(event.getPointerCount()==2&&(twoFingerActive=isPipEnabled())){
                    midY=(event.getY(0)+event.getY(1))/2f;
                }
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                // Also starts tracking on MOVE, for when POINTER_DOWN did not, such as when it
                // arrived with a third pointer.
                if(!twoFingerActive&&event.getPointerCount()>=2&&isPipEnabled()){
                    twoFingerActive=true;
                    midY=(event.getY(0)+event.getY(1))/2f;
                }
                if(twoFingerActive&&!swipeDownFired&&event.getPointerCount()>=2){
                    float curMidY=(event.getY(0)+event.getY(1))/2f;
                    // Positive totalDy means the midpoint moved down the screen. Example: if 30 dp
                    // is 60 px, a midpoint going from 40 to 110 gives 70, so PiP starts.
                    float totalDy=curMidY-midY;
                    if(totalDy>service.dpToPx(30)){
                        swipeDownFired=true; swipeConsumed=true;
                        boolean pipEnabled=isPipEnabled();
                        PiPManager pipMgr=service.pipManager;
                        FileLogger.info("NavBarSvc","Two-finger swipe DOWN detected, pipEnabled="+pipEnabled+", pipShowing="+(pipMgr!=null&&pipMgr.showing));
                        if(pipEnabled)service.startPip();
                        return true;
                    }
                    // An upward swipe latches and consumes the event even when no PiP window is
                    // showing, so it cannot fall through to the quick settings check.
                    if(totalDy<-service.dpToPx(30)){
                        swipeDownFired=true; swipeConsumed=true;
                        PiPManager pipMgr=service.pipManager;
                        FileLogger.info("NavBarSvc","Two-finger swipe UP detected, pipShowing="+(pipMgr!=null&&pipMgr.showing));
                        if(pipMgr!=null&&pipMgr.showing){
                            service.exitPip();
                            return true;
                        }
                        return true;
                    }
                }
                // The one-finger swipe is measured in raw screen Y from startY, and only downward
                // movement counts.
                if(!swipeConsumed&&!twoFingerActive&&event.getPointerCount()<2){
                    float dy=event.getRawY()-startY;
                    if(dy>service.dpToPx(18)){
                        swipeConsumed=true;
                        QuickSettingsManager qsm=service.qsm;
                        // Opening is skipped while the panel is already up, while suppressed, or
                        // within 120 ms of the last toggle; the swipe is consumed either way, so
                        // it cannot retry until the next DOWN.
                        if(qsm!=null&&!qsm.isShowing&&!service.qsSuppressed
                                &&System.currentTimeMillis()-service.lastQsToggleTime>=120L){
                            // The labeled block lets the PiP check below skip backdrop setup while
                            // the panel is still shown.
                            prepareBackdrop:
                            {
                                // With the harness disabled the backdrop is only prepared while PiP is showing.
                                if(!OverlayState.active&&service.disableHarness){
                                    PiPManager pipMgr=service.pipManager;
                                    if(pipMgr==null||!pipMgr.showing) break prepareBackdrop;
                                }
                                if(service.backdropView!=null){
                                    boolean landscape=OrientationUtil.isLandscape(service, false);
                                    service.backdropView.setVisibility(View.VISIBLE);
                                    service.backdropView.setAlpha(1f);
                                    // Placement depends on the harness: over the foreground app or
                                    // the launcher when it is on, as an overlay when OverlayState
                                    // is active, otherwise docked.
                                    if(!service.disableHarness){
                                        if(!AppLauncherActivity.isRunning()&&!service.isHomeVisible()) service.positionQsOverApp();
                                        else service.positionQsOverLauncher();
                                    } else if(OverlayState.active){
                                        service.positionQsOverlay();
                                    } else {
                                        service.positionQsDocked();
                                    }
                                    // Layout and insets are recomputed in every case except the
                                    // harness-off overlay.
                                    if(!OverlayState.active||!service.disableHarness){
                                        service.updatePanelLayout(landscape);
                                        service.updatePanelInsets();
                                    }
                                    service.bringPanelToFront();
                                    service.cancelAutoHide();
                                }
                            }
                            WidgetBarManager wbm=service.wbm;
                            // The widget bar is told the panel is open before show, and told
                            // otherwise below if show did not leave it showing.
                            if(wbm!=null) wbm.setQsOpen(true);
                            QuickSettingsManager panel=service.qsm;
                            panel.panelAnchor=service.panelAnchor;
                            boolean harnessDisabled=service.disableHarness;
                            // Syncs the panel's harness flag with the service; content is rebuilt
                            // only when the flag changed while the panel is already showing.
                            if(panel.disableHarness!=harnessDisabled){
                                panel.disableHarness=harnessDisabled;
                                if(panel.panelContent!=null&&panel.isShowing) panel.rebuildContent(panel.panelContent);
                            }
                            QuickSettingsManager shown=service.qsm;
                            shown.pendingRequest=null;
                            shown.show(service.qsParent);
                            // Undo the widget bar state if the panel did not open.
                            if(!service.qsm.isShowing){
                                WidgetBarManager bar=service.wbm;
                                if(bar!=null) bar.setQsOpen(false);
                            }
                        }
                        return true;
                    }
                }
                break;
            case android.view.MotionEvent.ACTION_UP:
                {
                    // Swipes that acted keep the bar up for 1000 ms after lifting; a tap or short
                    // drag hides it after 500 ms.
                    boolean consumed=swipeConsumed||swipeDownFired;
                    swipeConsumed=false; twoFingerActive=false; swipeDownFired=false;
                    if(consumed) service.scheduleAutoHide(1000); else service.scheduleAutoHide(500);
                }
                break;
            case android.view.MotionEvent.ACTION_CANCEL:
                swipeConsumed=false; twoFingerActive=false; swipeDownFired=false;
                service.scheduleAutoHide(500);
                break;
        }
        // Every event that reaches the switch is consumed.
        return true;
    }

    /**
     * Re-evaluated on each call, several times per event, so the preference and the other panels'
     * state take effect on the next event; pip_enabled defaults to false, so PiP gestures stay off
     * until it is set.
     */
    public boolean isPipEnabled(){
        if(!service.disableHarness)return false;
        if(service.widgetMode||service.overlayView!=null) return false;
        if(com.xy.launcher.AppLauncherActivity.isRunning()) return false;
        VehicleControlManager vcm=service.vcm;
        if(vcm!=null&&vcm.showing) return false;
        QuickSettingsManager qsm=service.qsm;
        if(qsm!=null&&qsm.isShowing) return false;
        WidgetBarManager wbm=service.wbm;
        if(wbm!=null){
            if(wbm.isPickerShowing()||wbm.isDragging()||wbm.isMenuOpen()) return false;
        }
        return service.getSharedPreferences("launcher_prefs",android.content.Context.MODE_PRIVATE)
                .getBoolean("pip_enabled",false);
    }

}
