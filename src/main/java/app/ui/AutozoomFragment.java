/*
 * Hosts the map's OpenGL surface, the drop pin and the autozoom button, and follows state bundles
 * that pick one of the interface types. onStateChanged turns the type index into an enum, picks a
 * rendering mode through applyRenderMode, installs the touch listener for that type, and then
 * shows, centres or hides the pin based on the bundle's target. The anonymous gesture listeners
 * ask navigationController to switch interfaces, drop the pin on long press or show the autozoom
 * button, which autoZoomTimer hides again after five seconds. Lifecycle methods wire the views in
 * onViewCreated, store the surface size used for centring and release views and listeners in
 * onDestroyView.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.base.BaseFragment;
import app.base.InterfaceType;
import app.base.render.MapRenderer;
import app.base.render.RenderListener;
import app.gesture.BaseGestureHandler;
import app.gesture.ExtendedGestureCallback;
import app.gesture.GestureEventListener;
import app.gesture.NativeTouchHandler;
import app.gesture.NoOpGestureListener;
import app.gesture.SimpleGestureEventListener;
import app.gesture.TwoFingerGestureCallback;
import app.installer.BoundsListener;
import app.installer.InstallerConfig;
import app.installer.Marker;
import app.installer.ProductActionListener;
import app.installer.ReloadListener;
import app.installer.StartStopListener;
import app.installer.StateListener;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.PinController;
import com.evritro.navigation.R;
import com.evritro.widgets.AutoZoomButton;
import com.evritro.widgets.OpenGLView;
import com.evritro.widgets.PinView;

import java.util.Objects;

/**
 * Fragment hosting the OpenGL map view, the map pin and the autozoom button.
 *
 * @see ReloadListener
 * @see RenderListener
 */
public class AutozoomFragment extends BaseFragment implements PinView.OnPinClickListener, StateListener, StartStopListener, ReloadListener, RenderListener {

  public static final int DEFAULT_INDEX;

  /**
   * Looked up in onViewCreated and null before that; every use in this class checks for null
   * first.
   */
  public AutoZoomButton autoZoomButton;

  /** Whether the pin may be shown. **/
  public boolean showPin;

  /** Indicates whether a route waypoint is being chosen. **/
  public boolean chooseRouteWaypoint;

  /** The current map interface type. **/
  public InterfaceType mapInterfaceType = InterfaceType.CAR_INTERFACE;

  /** The current state arguments. **/
  public Bundle args = null;

  /** The map view. **/
  public OpenGLView surfaceView = null;

  /** The map renderer. **/
  public MapRenderer renderer = null;

  /**
   * Looked up in onViewCreated; onPause copies its target into targetItem so that a re-activation
   * can keep the same pin.
   */
  public PinView pinView = null;

  /** The target item the pin points at. **/
  public TargetItem targetItem = null;

  /** Gives haptic feedback on long press. **/
  public Vibrator vibrator = null;

  /** The map gesture listener. **/
  public BaseGestureHandler gestureListener = null;

  /** Receives requests to switch the map interface. **/
  public ProductActionListener navigationController = null;

  /** Notified whenever the map has been moved. **/
  public StartStopListener mapListener = null;

  /**
   * Cleared in onDestroyView together with the other listeners.
   */
  public Marker pinCallback = null;

  /** Receives the map bounds. **/
  public BoundsListener boundsHandler = null;

  static {
    DEFAULT_INDEX = 0;
  }

  /**
   * Releases the renderer, the map view and the listeners.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The renderer's listener is cut before the reference is dropped, so the renderer no longer
    // holds this fragment. onViewCreated builds a new renderer because this one is now null.
    if (renderer != null) {
      renderer.listener = null;
      renderer = null;
    }

    if (surfaceView != null) {
      surfaceView.setOnTouchListener(null);
      surfaceView = null;
    }

    // Stops a pending fade-out so that onFinish does not run against a button from the destroyed
    // view.
    autoZoomTimer.cancel();

    navigationController = null;
    mapListener = null;
    pinCallback = null;
    vibrator = null;
    // Because the instance is retained, onAttach may not run again before the next onViewCreated;
    // that method recreates the gesture handler when it finds it null here.
    gestureListener = null;
    boundsHandler = null;
  }

  /**
   * Updates the map bounds and the pin's surface area.
   */
  @Override
  public void onReload() {
    // Offset the top by the action bar size for non-CAR_INTERFACE.
    if (mapInterfaceType != InterfaceType.CAR_INTERFACE && boundsHandler != null) {
      // If there is no context, viewSize keeps the attribute id value itself and that value is
      // reported as the top offset.
      int viewSize = R.attr.actionBarSize;
      if (getContext() != null) {
        TypedValue textValue = new TypedValue();

        int[] textSizeAttr = {R.attr.actionBarSize};
        TypedArray a = getContext().obtainStyledAttributes(textValue.data, textSizeAttr);

        // Returns -1 when the theme does not define the attribute, and -1 is then passed on as the
        // top offset.
        viewSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
      }

      // left, top, right, bottom
      boundsHandler.onBoundsShown(new Rect(0, viewSize, 0, 0));
    }

    if (pinView != null) {
      int[] areaCoords = new int[2];
      pinView.getLocationInWindow(areaCoords);

      // Builds the pin's area in window coordinates from its window position and size: a pin at
      // (10, 200) that is 100 by 50 gives Rect(10, 200, 110, 250).
      pinView.setSurfaceArea(new Rect(
          areaCoords[0], areaCoords[1],
          areaCoords[0] + pinView.getWidth(), areaCoords[1] + pinView.getHeight()
      ));
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Bounds and pin area are recomputed each time the fragment becomes visible, because the
    // layout may have changed while it was hidden.
    if (!hidden) onReload();
  }

  /**
   * Suspends rendering.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (surfaceView != null) {
      surfaceView.onPause();
    }

    if (pinView != null) {
      // Stores the pin's current target so that onStateChanged, when called with activated true,
      // keeps it instead of re-reading the bundle.
      targetItem = pinView.getPinTarget();
    }
  }

  /**
   * Resumes rendering.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (surfaceView != null) {
      surfaceView.onResume();
    }
  }

  /**
   * Saves the current state of the view.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (getArguments() != null) {
      // Copies the arguments first, so an autozoomVisibility flag from them is also saved. The
      // interface type is then written over by the current value.
      outState.putAll(getArguments());
    }

    // Saved as an ordinal, which onViewCreated reads back through the same index switch.
    outState.putInt("mapInterfaceType", mapInterfaceType.ordinal());
  }

  /**
   * Configures the rendering.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // onAttach normally creates this. It is null again after onDestroyView when a retained
    // instance gets a new view without being re-attached.
    if (gestureListener == null) {
      gestureListener = new BaseGestureHandler(view.getContext().getApplicationContext(), pinGestureListener);
    }

    autoZoomButton = view.findViewById(R.id.autozoom);

    if (getArguments() != null) {
      // The default index 2 gives CAR_INTERFACE, the same as the field's initial value. Any index
      // outside 0 to 11 falls back to MAP_INTERFACE.
      final int typeIndex = getArguments().getInt("mapInterfaceType", 2);
      switch (typeIndex) {
        case 0: mapInterfaceType = InterfaceType.ALL_INTERFACE;
          break;
        case 1: mapInterfaceType = InterfaceType.MAP_INTERFACE;
          break;
        case 2: mapInterfaceType = InterfaceType.CAR_INTERFACE;
          break;
        case 3: mapInterfaceType = InterfaceType.OVERVIEW_INTERFACE;
          break;
        case 4: mapInterfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
          break;
        case 5: mapInterfaceType = InterfaceType.CHOOSE_INTERFACE;
          break;
        case 6: mapInterfaceType = InterfaceType.CAMERA_INTERFACE;
          break;
        case 7: mapInterfaceType = InterfaceType.SEARCH_INTERFACE;
          break;
        case 8: mapInterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
          break;
        case 9: mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
          break;
        case 10: mapInterfaceType = InterfaceType.ITINERARY_INTERFACE;
          break;
        case 11: mapInterfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE;
          break;
        default: mapInterfaceType = InterfaceType.MAP_INTERFACE;
          break;
      }

      final boolean isAutoZoomVisible = getArguments().getBoolean("autozoomVisibility", false);
      // Requires autoZoomButton, which was looked up just above; otherwise setAutoZoomVisible does
      // nothing.
      setAutoZoomVisible(isAutoZoomVisible);
    }

    // This runs after the arguments block, so a saved instance state overrides the interface type and
    // autozoom visibility taken from the arguments.
    if (savedInstanceState != null) {
      final int typeIndex = savedInstanceState.getInt("mapInterfaceType", 2);
      switch (typeIndex) {
        case 0: mapInterfaceType = InterfaceType.ALL_INTERFACE;
          break;
        case 1: mapInterfaceType = InterfaceType.MAP_INTERFACE;
          break;
        case 2: mapInterfaceType = InterfaceType.CAR_INTERFACE;
          break;
        case 3: mapInterfaceType = InterfaceType.OVERVIEW_INTERFACE;
          break;
        case 4: mapInterfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
          break;
        case 5: mapInterfaceType = InterfaceType.CHOOSE_INTERFACE;
          break;
        case 6: mapInterfaceType = InterfaceType.CAMERA_INTERFACE;
          break;
        case 7: mapInterfaceType = InterfaceType.SEARCH_INTERFACE;
          break;
        case 8: mapInterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
          break;
        case 9: mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
          break;
        case 10: mapInterfaceType = InterfaceType.ITINERARY_INTERFACE;
          break;
        case 11: mapInterfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE;
          break;
        default: mapInterfaceType = InterfaceType.MAP_INTERFACE;
          break;
      }
      setAutoZoomVisible(savedInstanceState.getBoolean("autozoomVisibility", false));
    }

    // Initialize rendering and viewport.
    if (renderer == null) {
      // A renderer kept from an earlier view is reused. After onDestroyView it is null, so a fresh
      // one bound to this fragment is made.
      renderer = new MapRenderer(this);
    }

    surfaceView = (OpenGLView) view.findViewById(R.id.surface);
    if (surfaceView != null) {
      surfaceView.setRenderer(renderer);
    }

    // Starts in the mode for the restored type, not activated and not keeping the camera: mode 10
    // for CAR_INTERFACE and 11 for every other type.
    applyRenderMode(mapInterfaceType, false, false);

    pinView = view.findViewById(R.id.map_pin);
    if (pinView != null) {
      pinView.setOnPinClickListener(this);
    }

    if (autoZoomButton != null) {
      // Installed last, after the visibility flags above have already reset and shown or hidden
      // the button.
      autoZoomButton.setOnClickListener(new AutozoomCancelListener(this));
    }
  }

  /**
   * Shows the pin at the center if allowed, hides it otherwise.
   */
  @Override
  public void refreshPin() {
    // showPin is set from the bundle in onStateChanged and reset to true by the route finder
    // branch.
    if (showPin) {
      showPinAtCenter();
    } else {
      hidePin();
    }
  }

  /**
   * Performs all initializations after the view has been created.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs the bounds and pin-area update once the view exists, because onHiddenChanged only fires
    // on later visibility changes.
    onReload();
  }

  /**
   * Stores the viewport size.
   */
  @Override
  public void onSurfaceChanged(int width, int height) {
    if (surfaceView != null) {
      // These are the values that showPinAtCenter halves, so they must be updated before the pin
      // can be centred correctly.
      surfaceView.surfaceWidth = width;
      surfaceView.surfaceHeight = height;
    }
  }

  /**
   * Creates the main components.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // pinGestureListener is already built by the field initializers during construction, so it is
    // non-null here.
    gestureListener = new BaseGestureHandler(context.getApplicationContext(), pinGestureListener);
  }

  /**
   * Updates the view with new arguments.
   *
   * @param args      The new state arguments.
   * @param activated Indicates whether the view has been re-activated.
   *
   */
  @Override
  public void onStateChanged(Bundle args, boolean activated) {
    // args must not be null, since it is read straight away. It is also kept for the gesture
    // callbacks, which read and edit it later.
    this.args = args;

    // Uses the same index mapping as onViewCreated: a missing key gives CAR_INTERFACE and an
    // unknown index gives MAP_INTERFACE.
    final int typeIndex = args.getInt("mapInterfaceType", 2);
    switch (typeIndex) {
      case 0: mapInterfaceType = InterfaceType.ALL_INTERFACE;
        break;
      case 1: mapInterfaceType = InterfaceType.MAP_INTERFACE;
        break;
      case 2: mapInterfaceType = InterfaceType.CAR_INTERFACE;
        break;
      case 3: mapInterfaceType = InterfaceType.OVERVIEW_INTERFACE;
        break;
      case 4: mapInterfaceType = InterfaceType.MULTIMODAL_OVERVIEW_INTERFACE;
        break;
      case 5: mapInterfaceType = InterfaceType.CHOOSE_INTERFACE;
        break;
      case 6: mapInterfaceType = InterfaceType.CAMERA_INTERFACE;
        break;
      case 7: mapInterfaceType = InterfaceType.SEARCH_INTERFACE;
        break;
      case 8: mapInterfaceType = InterfaceType.CONGESTION_OVERVIEW_INTERFACE;
        break;
      case 9: mapInterfaceType = InterfaceType.ROUTE_FINDER_INTERFACE;
        break;
      case 10: mapInterfaceType = InterfaceType.ITINERARY_INTERFACE;
        break;
      case 11: mapInterfaceType = InterfaceType.CONGESTION_DETOUR_INTERFACE;
        break;
      default: mapInterfaceType = InterfaceType.MAP_INTERFACE;
        break;
    }

    // The pin is allowed unless the bundle explicitly turns it off.
    showPin = this.args.getBoolean("showPin", true);
    boolean targetChoose = this.args.getBoolean("targetChoose", false);
    chooseRouteWaypoint = this.args.getBoolean("chooseRouteWaypoint", false);

    // 'mapModeKeepCamPos' applies once and is removed from the arguments after reading.
    boolean mapModeKeepCamPos = this.args.getBoolean("mapModeKeepCamPos", false);
    if (this.args.containsKey("mapModeKeepCamPos")) {
      // Removing the key from the stored bundle means that a later onStateChanged with this same
      // bundle does not keep the camera again.
      this.args.remove("mapModeKeepCamPos");
    }

    // Runs before the touch listener and pin are set up; it returns early if there is no surface
    // view yet.
    applyRenderMode(mapInterfaceType, activated, mapModeKeepCamPos);

    View.OnTouchListener onTouchListener;
    if (getActivity() == null) {
      // When getActivity() returns null, touches on the map are swallowed by a listener that does nothing.
      onTouchListener = new NoOpGestureListener();
    } else {
      switch (mapInterfaceType) {
        case MAP_INTERFACE:
          // Throws if the session holder is null, so a map interface cannot be installed before it
          // exists.
          Objects.requireNonNull(InstallerConfig.sessionHolder);
          onTouchListener = gestureListener;
          break;
        case CAR_INTERFACE:
          Objects.requireNonNull(InstallerConfig.sessionHolder);
          // A new handler is created on each call and delivers its callbacks to mapGestureListener
          // rather than to the pin listener.
          onTouchListener = new NativeTouchHandler(getContext(), mapGestureListener);
          break;
        case ITINERARY_INTERFACE:
          onTouchListener = gestureListener;
          break;
        case ROUTE_FINDER_INTERFACE:
          onTouchListener = gestureListener;
          break;
        case OVERVIEW_INTERFACE:
        case MULTIMODAL_OVERVIEW_INTERFACE:
          // With no break, the two overview types fall through to the shared assignment below
          // after the session holder check.
          Objects.requireNonNull(InstallerConfig.sessionHolder);
        case CHOOSE_INTERFACE:
        case CAMERA_INTERFACE:
          onTouchListener = gestureListener;
          break;
        case CONGESTION_OVERVIEW_INTERFACE:
          onTouchListener = gestureListener;
          break;
        case CONGESTION_DETOUR_INTERFACE:
          onTouchListener = gestureListener;
          break;
        default:
          // ALL_INTERFACE and SEARCH_INTERFACE reach this branch, so touches on the map are
          // ignored for them.
          onTouchListener = new NoOpGestureListener();
          break;
      }
    }

    if (surfaceView != null) {
      surfaceView.setOnTouchListener(onTouchListener);
    }

    // The button is hidden on every state change; only a map move in CAR_INTERFACE shows it again.
    hideAutoZoom();

    // The bundle's target is used unless this is a re-activation with a target already saved by
    // onPause.
    if (targetItem == null || !activated) {
      targetItem = this.args.getParcelable("targetItem");
    }

    switch (mapInterfaceType) {
      case MAP_INTERFACE:
        if (targetItem != null) {
          if (showPin && pinView != null) {
            pinView.showTarget(targetItem, false);
          }

          // For a first activation the target is also highlighted on the native map, and the
          // method returns here, so clearFocus below is skipped.
          if (!activated) {
            // Highlight the target on the map.
            NativeInterface.showTarget(targetItem.id, targetItem.type);
            return;
          }
        } else {
          hidePin();
        }
        break;

      case OVERVIEW_INTERFACE:
      case MULTIMODAL_OVERVIEW_INTERFACE:

        if (targetItem != null) {
          // For this type code the pin is first shown and then hidden if the map already shows the
          // item's feature class. hidePin also clears targetItem.
          if (targetItem.type == 5) {
            int[] tabHubs = NativeInterface.getFeatureClassesVisibleInMap();
            showTargetPin(targetItem);
            // Hide the pin when the map already shows this feature class.
            for (int tabHub : tabHubs) {
              if (tabHub == targetItem.featureClass) {
                hidePin();
                break;
              }
            }
          } else {
            showTargetPin(targetItem);
          }
        } else {
          hidePin();
        }
        break;

      case ROUTE_FINDER_INTERFACE:
        // The pin is centred only when a waypoint is being chosen, the pin is allowed and this is
        // not a re-activation. In every other case it is hidden and showPin is reset to true for
        // later states.
        if (chooseRouteWaypoint && showPin && !activated) {
          showPinAtCenter();
          break;
        }
        hidePin();
        showPin = true;
        break;

      case CHOOSE_INTERFACE:
        // The pin keeps whatever state it already has, so a pin placed while choosing survives the
        // state change.
        break;

      default:
        hidePin();
    }

    if (!activated) {
      // Runs only for a first activation, and not when the MAP_INTERFACE branch returned early.
      NativeInterface.clearFocus();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance survives configuration changes, which is why onViewCreated reuses fields that
    // are still set and recreates those that onDestroyView cleared.
    setRetainInstance(true);
  }

  /** Hides the map pin. **/
  public void hidePin() {
    if (pinView != null) {
      // The view stays in the layout as INVISIBLE, so its position, which onLongPress uses to
      // convert coordinates, is still valid.
      pinView.setVisibility(View.INVISIBLE);
      pinView.pinTarget = null;
      PinController.clearTarget();
      // Done only when pinView exists; without it targetItem is left unchanged.
      targetItem = null;
    }
  }

  public final void setAutoZoomVisible(boolean isVisible) {
    // Hiding uses GONE, so the button takes no space in the layout.
    int visibility = isVisible ? View.VISIBLE : View.GONE;
    if (autoZoomButton != null) {
      // reset is called before each visibility change, including when the button is shown.
      autoZoomButton.reset();
      autoZoomButton.setVisibility(visibility);
    }
  }

  /**
   * Configures the map rendering mode.
   * @param mapInterfaceType The map interface type.
   * @param activated Indicates whether the fragment has been activated.
   * @param keepCamPos Specifies whether the camera position is kept.
   */
  public final void applyRenderMode(
      InterfaceType mapInterfaceType,
      boolean activated,
      boolean keepCamPos) {
    // This can be called from onStateChanged before the view has been created; in that case no
    // rendering mode is set.
    if (surfaceView == null) {
      return;
    }

    switch (mapInterfaceType) {
      case MAP_INTERFACE:
        // 'keepCamPos' is used only with the MAP_INTERFACE.
        surfaceView.renderController.switchRenderingMode(
            keepCamPos ? 12 : 11,
            activated
        );
        break;

      case CAR_INTERFACE:
        surfaceView.renderController.switchRenderingMode(10, activated);
        break;

      default:
        surfaceView.renderController.switchRenderingMode(11, activated);
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_map, container, false);
  }

  /**
   * Gesture callbacks for the map interfaces that use the pin.
   *
   * @see GestureEventListener
   */
  public final GestureEventListener pinGestureListener = new GestureEventListener() {
    /** The pointer id that switched from CAR_INTERFACE to MAP_INTERFACE. **/
    private int activePointerId = -1;

    @Override
    public final void onDown(MotionEvent event) {
      // A touch outside CAR_INTERFACE clears the recorded pointer, so later taps are handled
      // normally again.
      if (mapInterfaceType != InterfaceType.CAR_INTERFACE) {
        activePointerId = -1;
      } else if (navigationController != null) {
        // Records the pointer that caused the switch to MAP_INTERFACE, so onSingleTap can ignore
        // the tap that ends this same gesture.
        activePointerId = event.getPointerId(0);

        // Passes the current state bundle, so the map interface opens with the same target and
        // flags.
        navigationController.onProductUpdated(InterfaceType.MAP_INTERFACE, args, false);
      }
    }

    @Override
    public final void onMove() {
      if (mapListener != null) {
        mapListener.onMapMoved();
      }
    }

    @Override
    public final void onLongPress(MotionEvent event) {
      if (vibrator != null) {
        // Vibrates for 30 milliseconds as feedback for the long press.
        vibrator.vibrate(30);
      }

      if (showPin) {
        int[] viewCoords = new int[2];
        pinView.getLocationInWindow(viewCoords);

        // Converts raw screen coordinates into coordinates relative to the pin view: a press at
        // (500, 800) with the view at (0, 100) in the window places the pin at (500, 700).
        Point center = new Point((int) event.getRawX() - viewCoords[0], (int) event.getRawY() - viewCoords[1]);
        if (pinView != null) {
          pinView.pinIcon.startAnimation(pinView.dropAnimation);
          pinView.placeAt(center);
        }
      }
    }

    @Override
    public final void onSingleTap(MotionEvent event) {
      // Example: in CAR_INTERFACE the first finger with id 0 is recorded in onDown. A tap with id
      // 0 then returns here instead of hiding the pin.
      if (activePointerId == event.getPointerId(0)) {
        return;
      }

      hidePin();

      switch (mapInterfaceType) {
        case MAP_INTERFACE:
          // Removes the target from the stored bundle, so a later onStateChanged with the same
          // bundle does not bring the pin back.
          args.remove("targetItem");
          break;

        case OVERVIEW_INTERFACE:
        case MULTIMODAL_OVERVIEW_INTERFACE:
          // The pin is first hidden and then placed again at the bundle's target, so a tap cannot
          // leave an overview without its target pin.
          TargetItem item = args.getParcelable("targetItem");
          if (item != null) {
            if (item.type == 5) {
              // Getting the feature classes which are currently visible in the map.
              int[] tabHubs = NativeInterface.getFeatureClassesVisibleInMap();
              if (pinView != null) {
                // Shown first and hidden again below when the map already shows the item's feature
                // class, the same as in onStateChanged.
                pinView.showTarget(item, true);
              }
              for (int tabHub : tabHubs) {
                if (tabHub == item.featureClass) {
                  hidePin();
                  break;
                }
              }
            } else {
              if (pinView != null) {
                pinView.showTarget(item, true);
              }
            }
          }
          break;
      }
    }
  };

  /**
   * Forwards taps and moves to {@link #pinGestureListener}.
   * @see SimpleGestureEventListener
   */
  public final SimpleGestureEventListener wrappedGestureListener = new SimpleGestureEventListener() {
    // Long press and down are ignored here, so this listener never drops the pin or switches the
    // interface.
    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final void onSingleTap(MotionEvent event) {
      pinGestureListener.onSingleTap(event);
    }

    @Override
    public final void onMove() {
      pinGestureListener.onMove();
    }

    @Override
    public final void onDown(MotionEvent event) {
    }
  };

  /**
   * Gesture callbacks that announce the start route hint on tap.
   *
   * @see ExtendedGestureCallback
   */
  public final ExtendedGestureCallback gestureHandler = new ExtendedGestureCallback() {
    @Override
    public final void onLongPress(MotionEvent event) {
      mapGestureListener.onLongPress(event);
    }

    @Override
    public final void onSingleTap(MotionEvent event) {
      // A tap only asks the session holder to announce the route start hint; it requires
      // InstallerConfig.sessionHolder to be non-null.
      InstallerConfig.sessionHolder.announce(NativeInterface.getStartRouteAccessibilityHint(), 0, null);
    }

    @Override
    public final void onMove() {
      mapGestureListener.onMove();
    }

    @Override
    public final void onTwoFingerStart() {
    }

    @Override
    public final void onDown(MotionEvent event) {
    }
  };

  /**
   * Gesture callbacks for the CAR_INTERFACE.
   *
   * @see TwoFingerGestureCallback
   */
  public final TwoFingerGestureCallback mapGestureListener = new TwoFingerGestureCallback() {

    @Override
    public final void onLongPress(MotionEvent event) {
      // On the P70 3G device the drawer opens on long press instead of tap.
      if (InstallerConfig.getDeviceModelName().equalsIgnoreCase("EVRITRO P70 3G")) {
        if (vibrator != null) {
          vibrator.vibrate(30);
        }

        openNavigationDrawer();
      }
    }

    @Override
    public final void onDown(MotionEvent event) {
    }

    @Override
    public final void onSingleTap(MotionEvent event) {
      if (!InstallerConfig.getDeviceModelName().equalsIgnoreCase("EVRITRO P70 3G")) {
        openNavigationDrawer();
      }
    }

    // Shows the autozoom button for a while and notifies the map listener.
    @Override
    public final void onMove() {
      // The autozoom button is shown only when this configuration flag is set, and the map
      // listener is told about the move either way.
      if (NativeInterface.getConfigValueB("map2.autoZoom.active")) {
        setAutoZoomVisible(true);
        // Cancelling before starting restarts the 5-second countdown, so each move during a drag
        // pushes the fade-out back.
        autoZoomTimer.cancel();
        autoZoomTimer.start();
      }

      if (mapListener != null) {
        mapListener.onMapMoved();
      }
    }

    @Override
    public final void onTwoFingerStart() {
      if (navigationController != null) {
        Bundle args = new Bundle();
        // Asks for MAP_INTERFACE with a fresh bundle that only carries the keep-camera flag, which
        // onStateChanged reads once and then removes.
        args.putBoolean("mapModeKeepCamPos", true);
        navigationController.onProductUpdated(InterfaceType.MAP_INTERFACE, args, false);
      }
    }

    private void openNavigationDrawer() {
      if (navigationController != null) {
        Bundle args = new Bundle();
        // Stays in CAR_INTERFACE and passes only a flag asking for the drawer to open.
        args.putBoolean("openNavigationDrawer", true);
        navigationController.onProductUpdated(InterfaceType.CAR_INTERFACE, args, false);
      }
    }
  };

  /**
   * Hides the autozoom button after 5 seconds.
   *
   * @see CountDownTimer
   */
  public final CountDownTimer autoZoomTimer = new CountDownTimer(5000, 5000) {
    // The tick interval equals the full duration, and ticks are not used; only onFinish matters.
    public void onTick(long millisUntilFinished) {
    }

    /**
    * Fades out and hides the autozoom button.
    * */
    public void onFinish() {
      if (autoZoomButton != null) {
        // The animation is loaded from the application context, so it does not depend on this
        // fragment still being attached.
        Animation fadeOutAnimation =
            AnimationUtils.loadAnimation(InstallerConfig.appContext,
                R.anim.splash_fade_out
            );
        autoZoomButton.setAnimation(fadeOutAnimation);
        autoZoomButton.setVisibility(View.GONE);
      }
      autoZoomTimer.cancel();
    }
  };

  public final void hideAutoZoom() {
    setAutoZoomVisible(false);
  }

  /**
   * Displays the pin at the center of the map view.
   */
  public final void showPinAtCenter() {
    // Uses integer halves of the size stored by onSurfaceChanged: a 1081 by 1920 surface centres
    // the pin at (540, 960).
    Point center = new Point(surfaceView.surfaceWidth / 2, surfaceView.surfaceHeight / 2);

    if (pinView != null) {
      pinView.pinIcon.startAnimation(pinView.dropAnimation);
      pinView.placeAt(center);
    }
  }

  /**
   * Places the map pin at the target item.
   */
  public void showTargetPin(TargetItem item) {
    if (pinView != null) {
      pinView.showTarget(item, true);
    }
  }

  @Override
  public void onMapMoved() {}

  /** The controls' show-pin button drops the pin at the map's centre. */
  @Override
  public void onControlsStop() {
    showPinAtCenter();
  }
}
