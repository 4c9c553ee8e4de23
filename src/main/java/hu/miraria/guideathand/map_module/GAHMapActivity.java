package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapView;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.display.list.item.SelectionState;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.GAHMapView;
import hu.miraria.guideathand.map_module.mapview.GoogleMapAdapter;
import hu.miraria.guideathand.map_module.mapview.MapControl;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.map_module.mapview.overlay.MarkerOverlay;
import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.map_module.mapview.overlay.PathOverlay;
import hu.miraria.guideathand.map_module.mapview.tiles.DiskTileProvider;
import hu.miraria.guideathand.map_module.mapview.tiles.ZoomDatabaseTileProvider;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.map_module.offline.MapService;
import hu.miraria.guideathand.panel.PoiDetailsPanel;
import hu.miraria.guideathand.panel.SlidingPanel;
import hu.miraria.guideathand.pathfinder.PathFinder;
import hu.miraria.guideathand.pathfinder.PathNode;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.track_module.MomentService;
import hu.miraria.guideathand.track_module.TrackStateListener;
import hu.miraria.guideathand.track_module.model.Track;
import hu.miraria.guideathand.tour_module.TourManager;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.tour_module.model.TourData;
import hu.miraria.guideathand.tour_module.model.TourPath;
import hu.miraria.guideathand.tour_module.model.TourPlacemark;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * The map screen: the offline tile map (or, with the preference {@code map_offline} false, the
 * online map) with the own position and the POI markers. {@code mode=one_poi} shows the POI of the
 * extra {@code poi} or {@code extra_poi} and points the position marker at it; {@code mode=explore}
 * shows the POIs of the enabled categories around the own position. A POI without a category (a
 * venue's point) gets the target marker. Zoom buttons, follow position,
 * the blinking map icon while the view has no tiles, the save-map popup, the category filter and
 * exit; the map slides aside for the side panel of offline maps. {@code mode=plan} plans a walking
 * route on the path finder graph between two points tapped on the map or picked from the POI list
 * and saves it as a planned tour;
 * a {@code tour} extra draws the tour's path in its route colour; a downloaded walk's route is read
 * through the TourManager, with the POIs of its points as markers ({@code mode=start} visits a point
 * when the position comes within its radius, {@code mode=navigate} points the way from the
 * {@code from} point to the tour's start). A visited or tapped POI with audio opens the info panel
 * and its audio plays if its licence allows; the action bar plays or stops it. A {@code track_id}
 * draws that recorded track; after a recording is stopped every track is drawn and a tapped one
 * gets a panel to continue, upload, open or page it.
 */
public final class GAHMapActivity extends GAHActivity {
	/** The radius, in metres, of a map saved from the popup. */
	private static final int SAVED_MAP_RADIUS = 500;

	final Handler handler = new Handler();
	boolean mapTilesAvailable;
	boolean returnToPoi;
	boolean followPosition;
	MapControl mapView;
	GuideAtHandApplication app;
	ExtraPOIOverlayItem selectedPoi;
	TrackOverlay selectedTrack;
	MomentService momentService;
	private TrackStateListener trackListener;
	LanguageService languageService;
	PathFinder pathfinder;
	LinkedList<PathNode> route;
	GAHGeoPoint startPoint;
	double boundsMinLon, boundsMinLat, boundsMaxLon, boundsMaxLat;
	/** While true, Play starts no audio: set by a visit and by Play, cleared when Play's sound ends. */
	boolean playBlocked;
	SlidingPanel infoPanel;
	ActionPanel actionPanel;
	private AudioPlayer audioPlayer;
	/** Walking a tour: its points with a POI not visited yet. */
	private List<TourPlacemark> tourPoints;

	private boolean offline;
	private MapResourceCache settings;
	private LocationProvider locationProvider;
	private MapService mapService;
	private PositionMarkerOverlay positionMarker;
	/** Exploring: the POI layer, filled anew on each resume. */
	private OverlayGroup explorePois;
	private final List<OverlayGroup> layers = new ArrayList<OverlayGroup>();
	private Timer timer;
	private final Runnable zoomHider = new ZoomControlsRunnable(this);
	private final Runnable positionRefresher = new PositionRefreshRunnable(this);

	@Override
	protected void onSetup() {
		setContentView(R.layout.gah_map);
		app = GuideAtHandApplication.getInstance();
		settings = app.getSettings();
		locationProvider = app.getService(LocationProvider.class);
		mapService = app.getService(MapService.class);
		languageService = app.getService(LanguageService.class);
		PreferenceService prefs = app.getService(PreferenceService.class);
		// The POI icons are scaled by the layout scale, which the first call computes.
		LayoutScaler.getScale(this);

		Boolean offlinePref = (Boolean) prefs.get("map_offline");
		offline = offlinePref == null || offlinePref.booleanValue();
		GAHMapView tileView = (GAHMapView) findViewById(R.map.map_view);
		MapView onlineView = (MapView) findViewById(R.map.online_map);
		if (offline) {
			onlineView.setVisibility(View.GONE);
			List<DiskTileProvider> providers = new ArrayList<DiskTileProvider>();
			providers.add(new DiskTileProvider(MapResourceCache.mapsDir));
			providers.add(new ZoomDatabaseTileProvider());
			tileView.setTileLayers(providers);
			tileView.setMapLayers(layers);
			tileView.setScaleFactor(getResources().getDisplayMetrics().density);
			tileView.addOnLayoutChangeListener(new MapLayoutListener(tileView));
			mapView = tileView;
		} else {
			tileView.setVisibility(View.GONE);
			mapView = new GoogleMapAdapter(onlineView, layers);
		}

		Location location = locationProvider.getLocation();
		GAHGeoPoint own = new GAHGeoPoint(location.getLatitude(), location.getLongitude());
		positionMarker = new PositionMarkerOverlay(own, settings,
				locationProvider, (String) prefs.getOrDefault("distance_unit", "km"));
		OverlayGroup poiLayer = mapView.getOrAddLayer("pois");
		mapView.getOrAddLayer("position").addOverlay(positionMarker);

		GAHGeoPoint center = own;
		app.getService(PoiManager.class).load();
		Intent intent = getIntent();
		if ("one_poi".equals(intent.getStringExtra("mode"))) {
			POI poi = (POI) intent.getSerializableExtra("extra_poi");
			if (poi == null) {
				poi = (POI) intent.getSerializableExtra("poi");
			}
			center = poi.getCoordinate();
			if (poi instanceof ExtraPOI) {
				addPoiMarker(poiLayer, (ExtraPOI) poi);
			} else {
				poiLayer.addOverlay(new MarkerOverlay(center, new BitmapImage(settings.positionTarget)));
			}
			positionMarker.setTargetCoords(center.getLatitude(), center.getLongitude());
			positionMarker.setNavigating(true);
		} else if (intent.hasExtra("tour")) {
			center = showTour((Tour) intent.getSerializableExtra("tour"), poiLayer);
		} else if ("plan".equals(intent.getStringExtra("mode"))) {
			pathfinder = new PathFinder(MapResourceCache.mapsDir + "/" + settings.settings.get("pathfinder_map") + ".db");
			handler.post(new PathFinderSetupRunnable(this));
			poiLayer.addOverlay(new PlanTapOverlay(this));
		} else {
			explorePois = poiLayer;
		}
		mapView.setMapCenter(center.getLatitude(), center.getLongitude());

		findViewById(R.map.zoom_in).setOnClickListener(new ZoomInClickListener(this));
		findViewById(R.map.zoom_out).setOnClickListener(new ZoomOutClickListener(this));
		findViewById(R.track_panel.follow_image).setOnClickListener(new FollowTipClickListener(this, this));
		findViewById(R.track_panel.maps_image).setOnClickListener(new PopupShowClickListener(this, mapService, SAVED_MAP_RADIUS));
		findViewById(R.track_panel.categories).setOnClickListener(new POICategoryClickListener(this));
		findViewById(R.track_panel.exit).setOnClickListener(new ExitClickListener(this));
		momentService = app.getService(MomentService.class);
		trackListener = new TrackUpdateListener(this);
		momentService.addListener(trackListener);
		findViewById(R.track_panel.camera_image).setOnClickListener(new CameraTipClickListener(this));
		findViewById(R.track_panel.track_image).setOnClickListener(new TrackTipClickListener(this));
		findViewById(R.map.maps_panel_toggle).setOnClickListener(new SlidePanelToggle(this, findViewById(R.map.panel),
				(int) (48 * getResources().getDisplayMetrics().density)));
		mapView.setOnTouchListener(new ZoomShowTouchListener(this));
		showZoomControls();
		findViewById(R.track_panel.track_image).setOnLongClickListener(new TrackStopClickListener(this));
		if (intent.hasExtra("track_id")) {
			showTrack(intent.getIntExtra("track_id", 0));
		}
		setupPoiPanels();
	}

	private void setupPoiPanels() {
		audioPlayer = app.getService(AudioPlayer.class);
		infoPanel = new SlidingPanel(this, new PoiDetailsPanel(this, settings));
		infoPanel.setShowBackButton(false);
		infoPanel.setCloseListener(new MapCleanupListener(this, audioPlayer));
		actionPanel = new ActionPanel(this, languageService);
	}

	/**
	 * A tour: its route data (a planned tour carries it, a downloaded walk's is read through the
	 * TourManager), the route in the tour's colour and the POIs of its points as markers. Walking
	 * it ({@code mode=start}) its points with a POI wait for a visit; navigating to it
	 * ({@code mode=navigate}) the target marker and the position marker's arrow show the tour's
	 * start, and the map is centred on the {@code from} point. Returns the point to centre the map
	 * on.
	 */
	private GAHGeoPoint showTour(Tour tour, OverlayGroup poiLayer) {
		TourData data = tour.getData() != null ? tour.getData() : app.getService(TourManager.class).loadTourData(tour.getId());
		PoiManager poiManager = app.getService(PoiManager.class);
		Paint paint = new Paint(settings.purplePaint);
		paint.setColor(Color.parseColor(tour.getRouteColor()));
		tourPoints = new ArrayList<TourPlacemark>();
		for (TourPath tourPath : data.getPaths()) {
			PathOverlay path = new PathOverlay(paint);
			for (TourPlacemark placemark : tourPath.getPlacemarks()) {
				path.addPoint(placemark.getCoordinate());
				ExtraPOI poi = poiManager.getPoiById(placemark.getDbKey());
				if (poi != null) {
					addPoiMarker(poiLayer, poi);
				}
				if (poiManager.getPoi(placemark.getDbKey()) != null) {
					tourPoints.add(placemark);
				}
			}
			mapView.getOrAddLayer("tour").addOverlay(path);
		}
		String mode = getIntent().getStringExtra("mode");
		if (!"start".equals(mode)) {
			tourPoints = null;
		}
		GAHGeoPoint start = new GAHGeoPoint(tour.getLatitude(), tour.getLongitude());
		if ("navigate".equals(mode)) {
			poiLayer.addOverlay(new MarkerOverlay(start, new BitmapImage(settings.positionTarget)));
			positionMarker.setTargetCoords(start.getLatitude(), start.getLongitude());
			positionMarker.setNavigating(true);
			return (GAHGeoPoint) getIntent().getSerializableExtra("from");
		}
		return start;
	}

	/**
	 * Walking a tour, the first point not visited yet whose radius the position is in is visited
	 * while the info panel is closed: the tour's POI at it (its audio licence-gated).
	 */
	private void visitTourPoints(Location location) {
		if (tourPoints == null || infoPanel.isOpen()) {
			return;
		}
		float[] distance = new float[1];
		for (TourPlacemark point : tourPoints) {
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					point.getCoordinate().getLatitude(), point.getCoordinate().getLongitude(), distance);
			if (distance[0] <= point.getRadius()) {
				tourPoints.remove(point);
				visitPoi(app.getService(PoiManager.class).getPoi(point.getDbKey()));
				return;
			}
		}
	}

	/**
	 * Draws a recorded track's points as a line in the layer of tracks.
	 */
	private TrackOverlay addTrack(Track track, List<GAHGeoPoint> points) {
		TrackOverlay overlay = new TrackOverlay(track, settings.navyPaint);
		for (GAHGeoPoint point : points) {
			overlay.addPoint(point);
		}
		mapView.getOrAddLayer("tracks").addOverlay(overlay);
		return overlay;
	}

	/**
	 * The track of the track page ({@code track_id}) on the map, centred on it.
	 */
	private void showTrack(int trackId) {
		List<GAHGeoPoint> points = momentService.getTrackPoints(trackId);
		RectF bounds = addTrack(momentService.getTrack(trackId), points).getBounds(18);
		if (!points.isEmpty()) {
			mapView.setMapCenter(MercatorMath.pixelToLat(bounds.centerY(), 18), MercatorMath.pixelToLon(bounds.centerX(), 18));
		}
	}

	/**
	 * Draws every recorded track; a tap on one selects it.
	 */
	void requestTrackSelection() {
		mapView.getOrAddLayer("tracks").clear();
		for (Track track : momentService.getTracks()) {
			TrackOverlay overlay = addTrack(track, momentService.getTrackPoints(track.getId()));
			overlay.setListener(new TrackSelectCallback(this, overlay));
		}
		mapView.invalidateMap();
	}

	/**
	 * Highlights the tapped track and shows its title with its buttons: continue recording it,
	 * upload it, open it online once uploaded, and its page with the moments. A second tap on it
	 * clears the selection.
	 */
	void selectTrack(TrackOverlay item) {
		if (selectedTrack != null) {
			selectedTrack.setHighlighted(false);
		}
		View panel = findViewById(R.track_select.panel);
		if (selectedTrack == item) {
			selectedTrack = null;
			panel.setVisibility(View.GONE);
		} else {
			selectedTrack = item;
			item.setHighlighted(true);
			Track track = item.track;
			((TextView) findViewById(R.track_select.title)).setText(track.getTitle());
			TextView restart = (TextView) findViewById(R.track_select.restart);
			restart.setText(languageService.translate("TrackContinue"));
			restart.setOnClickListener(new TrackRestartClickListener(this, momentService, track.getId()));
			TextView upload = (TextView) findViewById(R.track_select.upload);
			upload.setText(languageService.translate("Upload"));
			upload.setOnClickListener(new TrackPackOpenClickListener(this, languageService, track.getId()));
			TextView link = (TextView) findViewById(R.track_select.link);
			link.setText(languageService.translate("TrackOnline"));
			link.setOnClickListener(new BrowserLinkClickListener(this, track));
			link.setVisibility(track.getUrl() != null ? View.VISIBLE : View.GONE);
			TextView page = (TextView) findViewById(R.track_select.page);
			page.setText(languageService.translate("Moments"));
			page.setOnClickListener(new TrackPageClickListener(this, track.getId()));
			panel.setVisibility(View.VISIBLE);
		}
		mapView.invalidateMap();
	}

	/**
	 * A POI with media opens in the info panel, its audio playing if its licence allows
	 * (PoiVisitCallback); Play and Stop of the action bar act on it.
	 */
	void visitPoi(POI poi) {
		actionPanel.setActions(new PoiPlayCallback(this, audioPlayer, poi), new PoiStopCallback(this, audioPlayer));
		new PoiVisitCallback(this, poi, new SelectionState(poi), app.getService(LicenseChecker.class), audioPlayer).onComplete();
	}

	/**
	 * Opens the link in the app's browser screen.
	 */
	void openLink(String link) {
		startActivity(new Intent(this, BrowserActivity.class).putExtra("url", link));
	}

	/**
	 * Shows the zoom buttons and hides them again after five seconds without a touch.
	 */
	void showZoomControls() {
		findViewById(R.map.zoom).setVisibility(View.VISIBLE);
		handler.removeCallbacks(zoomHider);
		handler.postDelayed(zoomHider, 5000);
	}

	/**
	 * Fills the side panel with the offline maps; a tap on one centres the tile map on it.
	 */
	void showMapsPanel() {
		mapService.setListener(null);
		mapService.show(this, (LinearLayout) findViewById(R.maps_panel.container), settings,
				offline ? (GAHMapView) mapView : null);
	}

	void clearMapsPanel() {
		((LinearLayout) findViewById(R.maps_panel.container)).removeAllViews();
	}

	private void addPoiMarker(OverlayGroup layer, ExtraPOI poi) {
		ExtraPOIOverlayItem item = new ExtraPOIOverlayItem(poi, settings);
		item.setListener(new MarkerSelectCallback(this, item));
		layer.addOverlay(item);
	}

	/**
	 * Highlights the tapped marker, shows its POI's title and visits it; a second tap on it clears
	 * the selection. The info panel of an earlier POI is closed first.
	 */
	void selectPoi(ExtraPOIOverlayItem item) {
		ExtraPOIOverlayItem previous = selectedPoi;
		infoPanel.close();
		TextView info = (TextView) findViewById(R.map.info);
		if (previous == item) {
			info.setVisibility(View.GONE);
		} else {
			selectedPoi = item;
			item.setHighlighted(true);
			info.setText(item.getPoi().getTitle());
			info.setVisibility(View.VISIBLE);
			visitPoi(item.getPoi());
		}
		mapView.invalidateMap();
	}

	/**
	 * The point picked from the POI list goes where a map tap goes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
			return;
		}
		pickPoint((GAHGeoPoint) data.getSerializableExtra("point"));
	}

	/**
	 * A point picked from the POI list or tapped on the map: the first is the route's start, the
	 * second its target, for which the user is asked before the route is computed.
	 */
	void pickPoint(GAHGeoPoint point) {
		if (startPoint == null) {
			startPoint = point;
			pathfinder.findStartNode(point);
			mapView.getOrAddLayer("pathfinder").addOverlay(new MarkerOverlay(point, new BitmapImage(settings.positionTarget)));
			mapView.setMapCenter(point.getLatitude(), point.getLongitude());
			((TextView) findViewById(R.explore.plan_text)).setText(languageService.translate("ComputePath_SelectSecondPoint"));
			return;
		}
		Runnable onAnswer = new RouteConfirmRunnable(this, point);
		new AlertDialog.Builder(this)
				.setMessage(languageService.translate("ComputePath_ComputeQuestion"))
				.setPositiveButton(languageService.translate("OK"), new ConfirmOkListener(this, onAnswer))
				.setNegativeButton(languageService.translate("Cancel"), new ConfirmCancelListener(this, onAnswer))
				.show();
	}

	/**
	 * Computes the route to the target off the UI thread behind a progress dialog.
	 */
	void computeRoute(GAHGeoPoint target) {
		ProgressDialog dialog = ProgressDialog.show(this, null, languageService.translate("PleaseWait"), true);
		new Thread(new RouteComputeRunnable(this, target, dialog)).start();
	}

	/**
	 * Drops the planned route and its markers; planning starts again from the first point.
	 */
	void discardComputedRoute() {
		route = null;
		startPoint = null;
		mapView.getOrAddLayer("pathfinder_route").clear();
		mapView.getOrAddLayer("pathfinder").clear();
		mapView.invalidateMap();
		new PathFinderSetupRunnable(this).run();
	}

	void deactivateKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Moves the own position marker to the last location (and the map with it while following),
	 * then checks the tiles under the view.
	 */
	void updateUI() {
		Location location = locationProvider.getLocation();
		positionMarker.setPosition(new GAHGeoPoint(location.getLatitude(), location.getLongitude()));
		if (followPosition) {
			mapView.setMapCenter(location.getLatitude(), location.getLongitude());
		}
		updateTileState();
		((ImageView) findViewById(R.track_panel.track_image)).setImageResource(
				momentService.isRecording() && !momentService.isPaused() ? R.drawable.track_record_on : R.drawable.track_record_off);
		mapView.invalidateMap();
		visitTourPoints(location);
	}

	/**
	 * Offline, the tiles are there when the tile under the view centre is on disk or in a map
	 * database; the online map always has them.
	 */
	void updateTileState() {
		if (!offline) {
			mapTilesAvailable = true;
			return;
		}
		GAHGeoPoint center = mapView.getMapCenter();
		int zoom = mapView.getZoomLevel();
		long x = MercatorMath.lonToPixelX(center.getLongitude(), zoom) / 256;
		long y = MercatorMath.latToPixelY(center.getLatitude(), zoom) / 256;
		mapTilesAvailable = new File(MapResourceCache.mapsDir + "/" + zoom + "/" + x + "/" + y + ".png").exists()
				|| mapService.getDatabasePath(x, y, zoom) != null;
	}

	@Override
	protected void onResumeContent() {
		if (explorePois != null) {
			explorePois.clear();
			app.getService(PoiManager.class).load();
			for (ExtraPOI poi : app.getService(PoiManager.class).getPoisForFilter(0)) {
				addPoiMarker(explorePois, poi);
			}
		}
		mapView.onResume();
		positionRefresher.run();
		timer = new Timer();
		timer.schedule(new BlinkTask(this), 0, 500);
	}

	@Override
	protected void onPause() {
		timer.cancel();
		handler.removeCallbacks(positionRefresher);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		momentService.removeListener(trackListener);
		mapView.onDestroy();
		super.onDestroy();
	}
}
