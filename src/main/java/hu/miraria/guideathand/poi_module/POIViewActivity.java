/*
 * Shows the detail screen for one point of interest and routes other screens to the right detail
 * view. The screen covers the item's text, pictures, sound, reminders, favorites, related items
 * and contact data. The static openPoi and openPoiView choose the target activity and put the POI
 * and behavior flags into the intent. onSetup then reads the POI and builds either the landscape
 * gallery layout or the portrait layout, and onResumeContent attaches the shared AudioPlayer and
 * calls bindPoi to fill the views. The static firstLaunch and AudioPlayer.autoStart decide whether
 * sound starts by itself, and onDone, onPause and onStop update them so sound resumes or pauses as
 * the user moves between screens.
 */
package hu.miraria.guideathand.poi_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.audio.SoundEndListener;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.moments_module.CreatePoiActivity;
import hu.miraria.guideathand.navigation.AudioControl;
import hu.miraria.guideathand.navigation.NavigationService;
import hu.miraria.guideathand.navigation.Navigator;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenDay;
import hu.miraria.guideathand.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand.poi_module.model.OpenIntervall;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.poi_module.model.POIVoice;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.utils.AccessibilityUtils;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.utils.PictureGallery;
import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.FacebookShare;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.views.GAHGallery;
import hu.miraria.guideathand.views.ManagedImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POIViewActivity extends GAHActivity {
	
	Logger logger = new Logger(getClass().getName());
	/**
	 * The POI read from the "poi" extra in onSetup; bindPoi reads its own local copy from the same
	 * extra.
	 */
	POI poi;
	/**
	 * Set in bindPoi from the POI's sound file id as a string; a POI whose id is 0 has its audio
	 * controls hidden in onSetup.
	 */
	public String soundId;		
	LocationProvider locationProvider;
	/**
	 * Shared by every instance of this screen, not per activity. It gates the one-time autoplay
	 * below, is cleared by any open without "foretaste", and is set again in onDone.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Set by onDone so that the next onStop does not pause the player; onStop clears it again
	 * right after checking it.
	 */
	public boolean stopped;
	/**
	 * Assigned only in bindPoi when the intent lacks "without_navigation"; onStop uses it to
	 * detach this screen from the navigator, and skips that step while it is null.
	 */
	private NavigationService navigationService = null;
	
	/**
	 * Created only in the portrait branch of onSetup, so it stays null in the landscape gallery
	 * layout; the methods that run in both layouts check it for null.
	 */
	public AudioControl audioControl = null;
	/**
	 * Whether this screen counts a sound as playing; set when bindPoi starts or finds a sound,
	 * cleared by handleSoundEnded and stopAudio.
	 */
	protected boolean audioActive = false;
	
	private PictureGallery galleryLoader = new PictureGallery();
	
	/**
	 * When true, onDone stops the player just as it does for screens opened from a list or with
	 * "scroll_down".
	 */
	boolean needsRefresh = false;
	
	/**
	 * When non-null, handleSoundEnded calls the page's onSoundEnded script, and onStop hands the
	 * player listener to voicePlayer.
	 */
	private WebView webView = null;
	private SoundEndListener voicePlayer = null;
	/**
	 * Read in onStop only while webView is set; when true the player is resumed there.
	 */
	private boolean pendingPlay = false;
	/**
	 * Nesting level from the "level" extra, default 0; bindPoi lists related sub-items only at
	 * level 0 or below.
	 */
	int level = 0;
	/**
	 * Reminder text color parsed from the "assetsYellowColor" setting; 0 means no color was
	 * parsed, so a built-in fallback color is used instead.
	 */
	int highlightColor = 0;
	
	/**
	 * Formats an occurrence as a leading newline, "year. month day. ", then the start time of the
	 * first day interval if there is one. A null occurrence or date (no next opening) gives an empty string.
	 */
	protected static String formatOccurrence(NextOpening occurrence) {
		Date date = occurrence == null ? null : occurrence.date;
		String text;
		if (date == null) {
			text = "";
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			text = "\n" + cal.get(Calendar.YEAR) + ". " + TextFormats.getMonthName(cal.get(Calendar.MONTH)) + " "
					+ cal.get(Calendar.DAY_OF_MONTH) + ". ";
			// Only the first interval of the day is shown, as its start time. For example, a first
			// interval starting at hour 9, minute 5 appends "09:05" after the date part; a day
			// with no intervals gives the date alone.
			if (occurrence.day.getDayIntervalls().size() > 0) {
				OpenDayIntervall dayInterval = occurrence.day.getDayIntervalls().get(0);
				text = text + TextFormats.padTwoDigits(dayInterval.getFromHour()) + ":"
						+ TextFormats.padTwoDigits(dayInterval.getFromMinute());
			}
		}
		return text;
	}

	/**
	 * Any open without a "foretaste" extra clears firstLaunch, so the autoplay step in bindPoi is
	 * skipped; with "foretaste" the flag keeps its current value.
	 */
	public static void openPoiView(Activity activity, Intent intent, boolean htmlView) {
		if (!intent.hasExtra("foretaste")) {
			firstLaunch = false;
		}
		if(htmlView) {
			HTMLPoiViewActivity.clearOnFinish = false;
			intent.setClass(activity, HTMLPoiViewActivity.class);
		} else {
			intent.setClass(activity, POIViewActivity.class);
		}
		activity.startActivity(intent);
		
		// The grow and shrink transition is used only for the HTML screen. startActivity has
		// already run, so if the transition call throws, the error is printed and the screen still
		// opens.
		if (htmlView) {
			try {
				activity.overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Opens a locally stored video in an external player.
	static void playVideo(POIViewActivity activity, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Any name that does not end in "3gp" is sent to the player as MP4.
		String type = fileName.endsWith("3gp") ? "video/3gp" : "video/mp4";
		// The full path comes from MapResourceCache.findContentFile, so the video must already be
		// in the local content cache.
		intent.setDataAndType(Uri.fromFile(new File(MapResourceCache.findContentFile(fileName))), type);
		activity.startActivity(intent);
	}
	
	/**
	 * Routes an item to a screen by its main category. Root-category items are reloaded as full
	 * POIs and opened with their sound already started. Category 1 opens the edit screen, items
	 * with child events open the event calendar, and all other items open this screen directly. A
	 * null item does nothing.
	 */
	public static void openPoi(ExtraPOI poi, final Activity activity) {
		if (poi != null) {
			if (poi.getMainCategory()==PoiNode.ROOT_ID) {
				// Reloads the full POI by id, because the sound file id and the HTML file used
				// below are taken from it.
				POI originalpoi = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoi(poi.getId());
				try {
					// Playback starts before the screen opens. autoStart is set only when play did
					// not throw; a failure is printed and the screen still opens.
					GuideAtHandApplication.getInstance().getService(AudioPlayer.class).play(Integer.toString(originalpoi.getSoundFileId()));
					AudioPlayer.autoStart = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();

				intent.putExtra("poi", originalpoi);
				intent.putExtra("from_poi_list", true);
				intent.putExtra("without_navigation", true);
				intent.putExtra("showExtraVoices", true);

				// The HTML screen is chosen whenever the full POI has an HTML file.
				POIViewActivity.openPoiView(activity, intent, originalpoi.getHtmlFile()!=null);
			} else if (poi.getMainCategory() == 1) { // personal POI
				Intent intent = new Intent(activity, CreatePoiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.putExtra("modifyPoiData", true);
				intent.putExtra("poi_id", poi.getId());
				// The PictureGallery state is reset before the edit screen opens, the same reset
				// that onDone performs.
				PictureGallery.reset();
				activity.startActivity(intent);
			} else if (poi.getChildEvents().size()>0) {
				Intent intent = new Intent(activity, EventCalendarActivity.class);
				intent.putExtra("poi", poi);
				// The calendar date defaults to now. When there are open intervals, it is the
				// first interval's start plus 900000 ms (15 minutes), so a 10:00 start gives
				// 10:15.
				Date date = new Date();
				List<OpenIntervall> openIntervalls = poi.getOpenIntervalls();
				if (openIntervalls != null && openIntervalls.size() > 0) {
					Date fromDate = openIntervalls.get(0).getFromDate();
					date = new Date(fromDate.getTime()+900000L);
				}
				intent.putExtra("date", date);
				activity.startActivity(intent);
			} else {
				// Same extras as the root case, but this screen is always used and no sound is
				// started beforehand.
				Intent intent = new Intent(activity, POIViewActivity.class);

				intent.putExtra("poi", poi);
				intent.putExtra("from_poi_list", true);
				intent.putExtra("without_navigation", true);
				intent.putExtra("showExtraVoices", true);

				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Reads the POI, counts one detail view for it and builds the layout. Portrait is forced when
	 * there are no pictures or a screen reader is active. Landscape with pictures gets a
	 * fullscreen gallery layout and skips all portrait setup below, including the creation of
	 * audioControl.
	 */
	@Override
	protected final void onSetup() {
		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();
		Intent intent = getIntent();
		// The "poi" extra is required, since every later step uses the POI.
		poi = (POI) intent.getExtras().get("poi");
		level=intent.getExtras().getInt("level", 0);
		
		this.locationProvider = application.getService(LocationProvider.class);
		LicenseChecker licenseChecker = application.getService(LicenseChecker.class);
		
		GuideAtHandApplication.getInstance().getService(PoiManager.class).incrementDetailView(poi.getId());

		boolean hasGallery = poi.getPictures().size() > 0;
		
		if (!hasGallery || GuideAtHandApplication.getInstance().isScreenReaderActive()) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Landscape is reached only with pictures, because without pictures the orientation was
		// just locked to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && hasGallery) {			
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			setContentView(R.layout.poiview_landscape);				
		} else {			
			LanguageService languageService = application.getService(LanguageService.class);
			setContentView(AccessibilityUtils.layoutFor(this, R.layout.poiview));	
			
			if (GuideAtHandApplication.getInstance().isScreenReaderActive())
				findViewById(R.slider.container).setVisibility(View.GONE);
			
			// A coordinate of exactly 0, 0 is taken as having no location, so the location data
			// panel is hidden.
			if (poi.getCoordinate().getLatitude() == 0
					&& poi.getCoordinate().getLongitude() == 0) {
				findViewById(R.poiview.poidata).setVisibility(View.GONE);
			}
			
			Map<String, Integer> iMapData = poi.getInteriorMapData();
			
			if (iMapData != null) {
				findViewById(R.poiview.interior_map).setVisibility(View.VISIBLE);
				
				Integer mapId = iMapData.get("layer_map_id");
				
				// A nonzero layer map id shows the interior on the main map; a missing or 0 id
				// opens the separate interior map view.
				if (mapId != null && mapId!=0) {
					((TextView)findViewById(R.poiview.interior_map_text)).setText(languageService.translate("InteriorMapShowOnMap"));
					findViewById(R.poiview.interior_map).setOnClickListener(new InteriorMapOnMapListener(this));
				} else {
					((TextView)findViewById(R.poiview.interior_map_text)).setText(languageService.translate("InteriorMapShowMap"));
					findViewById(R.poiview.interior_map).setOnClickListener(new InteriorMapListener(this));
				}
			}
			
			findViewById(R.audio_control.container).setVisibility(View.VISIBLE);
			audioControl = new AudioControl(this, application.getService(AudioPlayer.class));

			// Audio controls are hidden when the license filter fails, unless the screen was
			// opened as a foretaste; a sound id of 0 hides them in every case.
			if (!poi.passesFilter(licenseChecker)&& !intent.hasExtra("foretaste") ) {
				audioControl.hide();
			}

			if (poi.getSoundFileId() == 0) {
				audioControl.hide();
			}

			// Each share text carries the POI title and a link built from the current language and
			// POI id; the email body uses the description cut to 150 characters.
			FacebookShare.setFacebookShare(this, languageService.translate("FacebookSharePoi"), 
					poi.getTitle() + " - GUIDE@HAND", "http://cityguide.example/"+languageService.getLanguage()+"/sight/"+poi.getId(), null);
			
			FacebookShare.setTwitterShare(this, poi.getTitle() + " http://cityguide.example/"+languageService.getLanguage()+"/sight/"+poi.getId());
			
			FacebookShare.setEmailShare(this, poi.getTitle(),
					TextFormats.truncateWithEllipsis(poi.getDescription(), 150) + "\n\n" + languageService.translate("FacebookSharePoi")+"\nhttp://cityguide.example/"+languageService.getLanguage()+"/sight/"+poi.getId(),
					null);
			
			FacebookShare.shareLocation(this, poi.getCoordinate());
		}
	}
	
	/**
	 * Attaches the shared player to this screen and, if it is paused while autoStart is set,
	 * resumes it and hides play. It then rebinds all content, so bindPoi runs on every resume and
	 * must clear its containers before adding rows.
	 */
	@Override
	protected final void onResumeContent() {
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
		audioPlayer.attach(this);
		if (audioPlayer.isPaused() && AudioPlayer.autoStart) {
			audioPlayer.resume();
			if (audioControl != null) {
				audioControl.setPlayVisible(false);
			}
		}
		// Same rule as in openPoiView, applied again for screens started without going through it.
		if (!getIntent().hasExtra("foretaste")) {
			firstLaunch = false;
		}
		bindPoi();
	}

	/**
	 * Fills the views only when the POI has no HTML file. Landscape sets up only the gallery.
	 * Portrait sets text, distance, audio buttons, reminders, favorites, extra voices, contact
	 * rows, related items and ratings. Audio button states are set by several later steps, and the
	 * last one that applies wins, so their order matters.
	 */
	protected final void bindPoi() {
		if (poi.getHtmlFile() == null) {
			Intent intent = getIntent();
			// Shadows the field with the POI from the intent; both come from the same "poi" extra.
			POI poi = (POI) intent.getExtras().get("poi");
			// The key passed to the audio player.
			this.soundId = Integer.toString(poi.getSoundFileId());
	
			GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
			LicenseChecker licenseChecker = application.getService(LicenseChecker.class);
			LanguageService languageService = application.getService(LanguageService.class);
			PoiManager poiManager = application.getService(PoiManager.class);

			AudioPlayer audioPlayer = application.getService(AudioPlayer.class);			
			// Snapshot of the player state, used below so a sound already playing is not started
			// again.
			audioActive = audioPlayer.isActive();
			
			// The navigator is linked only when navigation is allowed. onStop unlinks it only when
			// navigationService was set here.
			if (!intent.hasExtra("without_navigation")) {
				navigationService = application.getService(NavigationService.class);
				Navigator navigator = navigationService.getNavigator();
				if (navigator != null)
					navigator.setActivity(this);
			}
	
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				galleryLoader.show(this, new LandscapePictureAdapter(this, poi.getPictures(), imageLoader));
				final List<POIPicture> pictures = poi.getPictures();
				((GAHGallery)findViewById(R.slider.gallery)).setOnItemClickListener(new PictureClickListener(this, pictures));
			}
			else
			{
				// Hidden by default; only an ExtraPOI with a nonempty HTML link shows it again
				// further down.
				findViewById(R.poiview.more).setVisibility(View.GONE);
		
				// Foretaste items hide the share panel, the rating row and the element list.
				if (poi.isForetaste()) {
					findViewById(R.share_panel.panel).setVisibility(View.GONE);
					findViewById(R.poiview.rate).setVisibility(View.GONE);
					findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
				}
				
				((TextView) findViewById(R.poiview.title)).setText(poi.getTitle().toUpperCase());
				
				// For region id "102" only, two fixed phrases are made bold and larger and
				// newlines become <br/>, so the description is rendered as HTML.
				if ("102".equals(MapResourceCache.regionId)) {

					String html = poi.getDescription().replace("Tudtad?", "<b><big>Tudtad?</big></b>").
							replaceAll("Figyeld meg!", "<b><big>Figyeld meg!</big></b>").
							replaceAll("\n", "<br/>");
					((TextView) findViewById(R.poiview.content)).setText(Html.fromHtml(html));
				} else {
					((TextView) findViewById(R.poiview.content)).setText(poi.getDescription());
				}
				
				audioControl.refresh();
				
				if (poi.getPictures().size() > 0) {
					galleryLoader.show(this, new PortraitPictureAdapter(this, poi.getPictures(), imageLoader));
					
					// Selects the picture given by "picture_index", defaulting to the first.
					if (intent.hasExtra("picture_index"))  {
						((GAHGallery)findViewById(R.slider.gallery)).setSelection(intent.getIntExtra("picture_index", 0));
					}
		
					final List<POIPicture> pictures = poi.getPictures();
					
					((GAHGallery)findViewById(R.slider.gallery)).setOnItemClickListener(new PictureItemClickListener(this, pictures));
				} else {
					findViewById(R.slider.gallery).setVisibility(View.GONE);
				}
				
				findViewById(R.poiview.navigate).setOnClickListener(new LocationClickListener(this, poi));
				
				findViewById(R.poiview.map).setOnClickListener(new ActionClickListener(this));
				
				// Distance is shown only with a known location. Both points are projected to
				// Mercator pixel coordinates with the same fixed argument 18, and their pixel
				// distance is formatted in the unit from the "distance_unit" preference.
				if (locationProvider.getLocation()!=null) {
					long currentx = MercatorMath.lonToPixelX(locationProvider.getLocation().getLongitude(), 18);
					long currenty = MercatorMath.latToPixelY(locationProvider.getLocation().getLatitude(), 18);
					
					int distance = (int)MercatorMath.pixelDistance(MercatorMath.lonToPixelX(poi.getCoordinate().getLongitude(), 18), 
							MercatorMath.latToPixelY(poi.getCoordinate().getLatitude(), 18), 
							currentx, currenty);
	
					PreferenceService preferenceService = application.getService(PreferenceService.class);
					((TextView) findViewById(R.poiview.distance)).setText(
							TextFormats.formatDistance(distance, (String)preferenceService.get("distance_unit")));
				}
	
				// Only play and pause apply to a single POI sound, so back, stop and forward are
				// hidden.
				audioControl.setBackVisible(false);
				audioControl.setStopVisible(false);
				audioControl.setForwardVisible(false);
				
				// Play shows only while autoStart is off, and pause only while the player is
				// active.
				audioControl.setPlayVisible(!AudioPlayer.autoStart);
				
				audioControl.setPauseVisible(audioPlayer.isActive());
				
				// Default play listener; opens from a list replace it further down.
				audioControl.setOnPlayListener(new VoiceStartCallback(this, audioPlayer));
				
				ActivityUtils.initHeader(this);
	
				((TextView) findViewById(R.poiview.map)).setText(languageService.translate("Map"));
				((TextView) findViewById(R.poiview.navigate)).setText(languageService.translate("Navigate"));
	
				// Event-like items: the ALL category or any main event category. The cast below
				// requires such a POI to be an ExtraPOI.
				if (poi.getMainCategory() == PoiNode.ALL_ID || poiManager.isMainEventCategory(poi.getMainCategory())) {
	
					ExtraPOI event = (ExtraPOI)poi;
					if (event.getOpenIntervalls().size() > 0) {
						
						NextOpening nextOpening = poiManager.getNextOpening(event);
	
						Date now = new Date();
						// The reminder button appears only when a next opening exists and lies
						// after now, and in that case the header logo is hidden.
						if (nextOpening != null && nextOpening.date.after(now)) {
						
							findViewById(R.poiview.reminder_button).setVisibility(View.VISIBLE);	
							
							findViewById(R.header.logo).setVisibility(View.GONE);
							
						} 
					}
					
					TextView reminder_text = (TextView) findViewById(R.poiview.reminder_text);
					reminder_text.setText(languageService.translate("NeedReminder"));
					
					// The setting holds a hex color without "#". A bad value is logged and
					// highlightColor keeps its previous value.
					String color = application.getSettings().settings.get("assetsYellowColor");
					if (color!=null) {
						try {
							highlightColor = android.graphics.Color.parseColor("#"+color);
						} catch (Exception e) {
							Log.e("assetsYellowColor", "", e);
						}
					}
					
					ImageView reminder_icon = (ImageView) findViewById(R.poiview.reminder_icon);
					// With a reminder set, the text takes the highlight color, or a fixed fallback
					// color when none was parsed, and the icon becomes the enabled one. Otherwise
					// the text gets a fixed light color and keeps the layout's icon.
					if (poiManager.isReminderSet(poi)) {
						if (highlightColor!=0) {
							reminder_text.setTextColor(highlightColor);
						} else {
							reminder_text.setTextColor(0xffd6df27);
						}
	
						reminder_icon.setImageResource(R.drawable.reminder_enabled);
					} else {
						reminder_text.setTextColor(0xffe8e9ea);
					}
					
					findViewById(R.poiview.reminder_button).setOnClickListener(new ReminderClickListener(this, poiManager, poi, reminder_text, 
							reminder_icon, languageService, event));
					
					if (event.getOpenIntervalls().size() > 0) {
						Calendar cal = Calendar.getInstance();
						String fullText = "";
						
						// Builds one block per open interval. Each block holds the start date,
						// then " - " and the end date if the day, month or year differ, then a
						// newline, then the first day's first time range. A one-day interval from
						// 10:00 to 12:30 gives "<year> <month> <day>.\n10:00 - 12:30\n".
						for (OpenIntervall inter : event.getOpenIntervalls()) {
	
							cal.setTime(inter.getFromDate());
							
							fullText = fullText + cal.get(Calendar.YEAR) + " "
									+ TextFormats.getMonthName(cal.get(Calendar.MONTH)) + " ";
							
							fullText += cal.get(Calendar.DAY_OF_MONTH) + ".";
							if (inter.getFromDay() != inter.getToDay() || inter.getFromMonth() != inter.getToMonth() || inter.getFromYear() != inter.getToYear()) {
								cal.setTime(inter.getToDate());
								fullText = fullText+" - "+ cal.get(Calendar.YEAR) + " "
										+ TextFormats.getMonthName(cal.get(Calendar.MONTH)) + " ";
								
								fullText += cal.get(Calendar.DAY_OF_MONTH) + ".";
							}
							
							fullText += "\n";
							
							if (inter.getOpenDays().size()>0 && inter.getOpenDays().get(0).getDayIntervalls().size()>0) {
							
								OpenDayIntervall dayInterval = inter.getOpenDays().get(0).getDayIntervalls().get(0);
								
								fullText = fullText+TextFormats.padTwoDigits(dayInterval.getFromHour())+":"+TextFormats.padTwoDigits(dayInterval.getFromMinute())+
										" - "+TextFormats.padTwoDigits(dayInterval.getToHour())+":"+TextFormats.padTwoDigits(dayInterval.getToMinute())+"\n";
							}
	
						}
						
						((TextView) findViewById(R.poiview.event_time)).setText(fullText);
					} else {
						// Without open intervals the event time row is hidden.
						findViewById(R.poiview.event_time).setVisibility(View.GONE);
					}
				}
				
				// The favorite icon and its accessibility text both reflect the current favorite
				// state.
				if (poiManager.isPoiFavorite(poi)) {
					((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
					
					findViewById(R.share_panel.favorite_button).setContentDescription(
							LayoutScaler.stripSuffix(languageService.translate("Accessibility_ShareIcons_Favorite_currentlyon")));
				} else {
					((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
					
					findViewById(R.share_panel.favorite_button).setContentDescription(
							LayoutScaler.stripSuffix(languageService.translate("Accessibility_ShareIcons_Favorite_currentlyoff")));
				}
				
				findViewById(R.share_panel.favorite_button).setOnClickListener(new FavoriteClickListener(this, poiManager, poi, languageService));
				
				if (intent.hasExtra("disable_poidata")) {
					findViewById(R.poiview.poidata).setVisibility(View.GONE);
				}
				
				List<POIVoice> voices = poi.getExtraVoices();
				boolean extraVoices = false;
				// Treated as false when the "showExtraVoices" extra is missing.
				if (intent.hasExtra("showExtraVoices")) extraVoices = intent.getExtras().getBoolean("showExtraVoices");
				
				// The extra voice list appears only when there is more than one voice and the
				// intent asks for it. Rows are removed first because bindPoi runs again on each
				// resume.
				if (voices.size()>1 && extraVoices) {
					findViewById(R.poiview.more_voices_container).setVisibility(View.VISIBLE);
				
					LinearLayout layout = (LinearLayout) findViewById(R.poiview.other_container);
					
					layout.removeAllViews();
					
					NavigationService downloaderProvider = application.getService(NavigationService.class);
					
					for (POIVoice voice : voices) {
						View unit = this.getLayoutInflater().inflate(R.layout.poi_extra_voice, null);
						((TextView)unit.findViewById(R.poi_extra_voice.caption)).setText(voice.getCaption());
						
						layout.addView(unit);
						
						// Every voice row is shown, but rows are clickable only when the POI
						// passes the license filter.
						if (poi.passesFilter(licenseChecker)) {
							unit.setOnClickListener(new VoicePlayClickListener(this, audioPlayer, downloaderProvider, voice));
						}
					}
				}
				
				if (intent.hasExtra("scroll_down")) {
					// Posted so the scroll runs after layout, when the content height is known.
					findViewById(R.poiview.scroll).post(new Runnable() {
						
						public void run() {
		
							((ScrollView) findViewById(R.poiview.scroll)).fullScroll(View.FOCUS_DOWN);
							
						}
					});
					
					audioControl.show();
				}
				
				// Opens from a list start the POI sound unless one is already active, then set
				// play and pause from the player's real state. Setting firstLaunch to false here
				// also means the later play_voice/foretaste autoplay step is skipped on this path.
				if (intent.hasExtra("from_poi_list")) {
					if (!audioActive) {
						audioPlayer.play(soundId);
					}
					audioActive = true;
					firstLaunch = false;
					audioControl.setPlayVisible(false);
					audioControl.setPauseVisible(true);
					
					if (!audioPlayer.isActive()) {
					
						audioControl.setPlayVisible(true);
					} else {
						audioControl.setPlayVisible(audioPlayer.isPaused());
					}						

					if (firstLaunch) {
						AudioPlayer.autoStart = false;
						if (poi.passesFilter(licenseChecker)) {
							audioControl.play();
						}
					
						audioControl.setPauseVisible(false);
						audioControl.setPlayVisible(!AudioPlayer.autoStart);	
					}
					// Resets soundId to the POI's own sound, which the list play listener and
					// sound-end handler below work with.
					soundId = Integer.toString(poi.getSoundFileId());
					
					audioControl.setOnPlayListener(new PoiListPlayListener(this, audioPlayer));
	
					// The player reports the end of a sound to this screen through this handler,
					// which leads to handleSoundEnded.
					audioPlayer.setListener(new SoundEndedHandler(this));
					
					findViewById(R.poiview.map).setOnClickListener(
							new PoiMapListener(this, poi)
					);
				}
				
				// The "NearBy" text has its "*1" placeholder replaced by the lower-cased category
				// name. If the category lookup throws, the name stays empty and the error is
				// logged. The row is then hidden in either case.
				String moreText = languageService.translate("NearBy");
				String category = "";
				try {
					category = poiManager.getCategory(poi.getMainCategory()).getName().toLowerCase();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Cannot get category name! poi: "+poi.getId());
				}
				moreText = moreText.replace("*1", category);
				((TextView)findViewById(R.extra_poiview.more_text)).setText(moreText);
				findViewById(R.extra_poiview.more_text).setVisibility(View.GONE);
				
				// For an ExtraPOI the description is extended with the address after a blank line
				// when it is not "", then with the phone, web and email, each on its own line when
				// it is non-null and nonempty.
				if (poi instanceof ExtraPOI) {
					ExtraPOI extrapoi = (ExtraPOI) poi;
					String text = poi.getDescription();
					
					if (!"".equals(extrapoi.getAddress())) {
						text = text+"\n\n"+extrapoi.getAddress();
					}
					
					String call = ((ExtraPOI)poi).getPhone1();
					if (call != null && !"".equals(call)) {
						text = text+"\n"+call;
					}
					
					String link = ((ExtraPOI)poi).getWeb();
					if (link != null && !"".equals(link)) {
						text = text+"\n"+link;
					}
					
					String email = ((ExtraPOI)poi).getEmail();
					if (email != null && !"".equals(email)) {
						text = text+"\n"+email;
					}
					
					// In region "102" the extended text is not used; only the bare description is
					// rendered as HTML.
					if ("102".equals(MapResourceCache.regionId)) {
						String html = poi.getDescription().replaceAll("Tudtad?", "<b>Tudtad?</b>").
								replaceAll("Figyeld meg!", "<b>Figyeld meg!</b>").
								replaceAll("\n", "<br/>");
						((TextView) findViewById(R.poiview.content)).setText(Html.fromHtml(html));
					} else {
						((TextView) findViewById(R.poiview.content)).setText(text);
					}
					
					findViewById(R.extra_poiview.close).setOnClickListener(
							new HideMenuListener(POIViewActivity.this));	
					
					String moreurl = ((ExtraPOI)poi).getHtml();
					// An empty HTML link hides the more button; any other value shows it and opens
					// that URL.
					if("".equals(moreurl)) {
						findViewById(R.poiview.more).setVisibility(View.GONE);
					} else {
						findViewById(R.poiview.more).setVisibility(View.VISIBLE);
						findViewById(R.poiview.more).setOnClickListener(new OpenUrlListener(POIViewActivity.this, moreurl));
					}
					
					// Each contact row is filled and clickable when its value is present, or
					// grayed and set to "-" otherwise. The description opens the contact menu only
					// if at least one contact exists.
					boolean hasContact = false;
					if (call != null && !"".equals(call)) {
						((TextView) findViewById(R.extra_poiview.phone_call)).setText(call);
						findViewById(R.extra_poiview.phone_call).setOnClickListener(new CallListener(POIViewActivity.this, poi, call));
						hasContact = true;
					} else {
						((TextView) findViewById(R.extra_poiview.phone_call)).setTextColor(Color.GRAY);
						((TextView) findViewById(R.extra_poiview.phone_call)).setText("-");
					}
					
					if (email != null && !"".equals(email)) {
						((TextView) findViewById(R.extra_poiview.email)).setText(email);
						findViewById(R.extra_poiview.email).setOnClickListener(new EmailListener(POIViewActivity.this, poi, email));
						hasContact = true;
					} else {
						((TextView) findViewById(R.extra_poiview.email)).setTextColor(Color.GRAY);
						((TextView) findViewById(R.extra_poiview.email)).setText("-");
					}
		
					if (link != null && !"".equals(link)) {
						((TextView) findViewById(R.extra_poiview.web)).setText(link);
						findViewById(R.extra_poiview.web).setOnClickListener(new WebPageListener(POIViewActivity.this, poi, link));
						hasContact = true;
					} else {
						((TextView) findViewById(R.extra_poiview.web)).setTextColor(Color.GRAY);
						((TextView) findViewById(R.extra_poiview.web)).setText("-");
					}
					
					if (hasContact) {
						findViewById(R.poiview.content).setOnClickListener(
								new ShowMenuListener(POIViewActivity.this));
					}
				}
				
				if (poi instanceof ExtraPOI) {
					// An ExtraPOI with a sound starts it unless the player is already active and
					// shows pause; one with sound id 0 hides the audio controls.
					if (poi.getSoundFileId()!=0) {					
						if (!audioPlayer.isActive()) {
							audioPlayer.play(String.valueOf(poi.getSoundFileId()));
						}
						audioActive = true;
						audioControl.setPlayVisible(false);
						audioControl.setPauseVisible(true);
					} else {
						if (audioControl!=null) audioControl.hide();
					}
					
					ExtraPOI extrapoi = (ExtraPOI)poi;
					// Related items are listed only at level 0 or below. The list replaces the
					// element panel, and its container is cleared first because bindPoi reruns on
					// resume.
					if (extrapoi.getPois().size() > 0 && level<=0) {
						findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
						
						findViewById(R.poiview.event_more_pois_panel).setVisibility(View.VISIBLE);
						
						LinearLayout layout = (LinearLayout) findViewById(R.poiview.event_more_pois);
						layout.removeAllViews();
						
						// 0 means no color override, so item titles keep the layout's color.
						int color = 0;
						String colorstr = application.getSettings().settings.get("assetsYellowColor");
						if (colorstr!=null) {
							try {
								color = android.graphics.Color.parseColor("#"+colorstr);
							} catch (Exception e) {
								Log.e("assetsYellowColor", "", e);
							}
						}
						
						// Groups keep the order in which their titles first appear, and each
						// sub-item joins the group whose title is equal to its own.
						List<PoiListHolder> groups = new ArrayList<PoiListHolder>();
						
						for (Integer poiid : extrapoi.getPois()) {
							// Ids that do not resolve to an item are skipped.
							ExtraPOI subPoi = poiManager.getPoiById(poiid);
							
							if (subPoi != null) {
								// Title fallback chain: first the category's group title, then a
								// title translated from a settings key chosen by whether the
								// parent is event-like, then a fixed translation key chosen by
								// whether the parent is an event.
								String title = poiManager.getCategory(subPoi.getMainCategory()).getGroupTitle();
								if (title == null || "".equals(title)) {
									if (extrapoi.getMainCategory() == PoiNode.ALL_ID || poiManager.isMainEventCategory(poi.getMainCategory())) { //events
										title = languageService.translate(application.getSettings().settings.get("defaultGroupTitleKeyInEventPOIDataVC"));
									} else {
										title = languageService.translate(application.getSettings().settings.get("defaultGroupTitleKeyInNonEventPOIDataVC"));
									}
								}
								
								if (title == null || "".equals(title)) {
									if (poiManager.isEvent(extrapoi)) {
										title = languageService.translate("EventsMorePoi");
									} else {
										title = languageService.translate("PoiMoreEvents");
									}
								}
								
								PoiListHolder group = null;
								for (PoiListHolder pl : groups) {
									if (title.equals(pl.title)) {
										group = pl;
									}
								}
								
								if (group == null) {
									group = new PoiListHolder(this, title);
									groups.add(group);
								}
								
								group.getPois().add(subPoi);
							}
						}
						
						// Each group adds a header row followed by one row per item. An item row
						// has a 57x62 image and, if the item has open intervals, a date from its
						// first interval: the month, the day and the first day's first time range.
						for (PoiListHolder group : groups) {
							View unit = getLayoutInflater().
									inflate(R.layout.poiview_group_element, null);
							
							((TextView) unit.findViewById(R.poiview.more_pois_text)).
									setText(group.title);
							
							layout.addView(unit);
							
							for (ExtraPOI subPoi : group.getPois()) {
								unit = getLayoutInflater().
										inflate(R.layout.event_poi_item, null);
								
								((TextView)unit.findViewById(R.event_poi_item.title)).
									setText(subPoi.getTitle());
								if (color!=0) {
									((TextView)unit.findViewById(R.event_poi_item.title)).
									setTextColor(color);
								}
								
								((ManagedImageView) unit.findViewById(R.event_poi_item.image)).setImage(PoiManager.getPoiBitmap(subPoi, 57, 62));
								
								unit.setOnClickListener(new OpenSubPoiListener(this, subPoi));
								
								if (subPoi.getOpenIntervalls().size()>0) {
									OpenIntervall inter = subPoi.getOpenIntervalls().get(0);
									
									Calendar cal = Calendar.getInstance();
									cal.setTime(inter.getFromDate());
									String result = "";
									
									result = result+TextFormats.getMonthName(cal.get(Calendar.MONTH)) + " ";
									
									result = result+cal.get(Calendar.DAY_OF_MONTH)+". ";				
					
									if (inter.getOpenDays().size()>0 && inter.getOpenDays().get(0).getDayIntervalls().size()>0) {
										OpenDay oday = inter.getOpenDays().get(0);
										OpenDayIntervall day = oday.getDayIntervalls().get(0);
										
										result = result+TextFormats.padTwoDigits(day.getFromHour())+":"+TextFormats.padTwoDigits(day.getFromMinute())+" - "+
											TextFormats.padTwoDigits(day.getToHour())+":"+TextFormats.padTwoDigits(day.getToMinute());
									}									
									
									((TextView)unit.findViewById(R.event_poi_item.date)).setText(result);
								}
								
								layout.addView(unit);
							}
						}
					}
				}
				
				// Autoplay for play_voice or foretaste opens runs only while firstLaunch is still
				// set. The "play_voice" extra names the sound when present; otherwise the POI's
				// sound id is used. firstLaunch is cleared so later resumes do not replay it.
				if ((intent.hasExtra("play_voice") && firstLaunch) 
						|| (intent.hasExtra("foretaste") && firstLaunch) 
				) {
					audioPlayer.play(intent.getStringExtra("play_voice") != null ? intent.getStringExtra("play_voice")
							: Integer.toString(poi.getSoundFileId()));
					audioActive = true;
					firstLaunch = false;
					
					audioControl.setPlayVisible(false);
					audioControl.setPauseVisible(true);
				}
				
				// The mere presence of the key disables ratings, whatever its value. Otherwise
				// "loading" is shown while the ratings load on a background thread.
				if (GuideAtHandApplication.getInstance().getSettings().settings.containsKey("ratingsInPoiDataDisabled")) {
					findViewById(R.poiview.rate).setVisibility(View.GONE);
					findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
				} else {
					((TextView)findViewById(R.poiview.rate_text)).setText(languageService.translate("loading"));
				
					new Thread(new RatingLoadRunnable(
							POIViewActivity.this, 
							poi, 
							languageService, 
							poiManager, 
							application
					)).start();
				}
			}
		}
	}

	/**
	 * Sets firstLaunch again so the next foretaste or play_voice open can autoplay. Records in
	 * autoStart whether the player is unpaused, and stops the sound for screens opened from a
	 * list, with "scroll_down", or when needsRefresh is set. stopped makes the onStop that follows
	 * skip its pause.
	 */
	@Override
	public final void onDone() {
		
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
		stopped = true;
		firstLaunch = true;
		AudioPlayer.autoStart = !audioPlayer.isPaused(); 
		PictureGallery.reset();
		Intent intent = getIntent();
		if (intent.hasExtra("from_poi_list")
				|| intent.hasExtra("scroll_down") || needsRefresh) {
			audioPlayer.stop();
		}
		super.onDone();
	}
	
	/**
	 * Called when a sound ends. Clears audioActive, runs the page's onSoundEnded script when a
	 * WebView is set, and shows play again.
	 */
	public final void handleSoundEnded() {	
		audioActive = false;
		
		if (webView != null) {
			webView.loadUrl("javascript:onSoundEnded()");
		}
		if (audioControl != null) {
			audioControl.setPlayVisible(true);
		}
	}
	
	/**
	 * Stops the sound that plays and shows the play button again.
	 */
	final void stopAudio() {
		((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class).stop();
		audioActive = false;
		if (audioControl != null) {
			audioControl.setPlayVisible(true);
		}
	}

	/**
	 * Request code 1 with RESULT_OK carries a URL in the "url" extra. An empty_review URL shows
	 * its decoded message in a dialog, and a close_review URL saves its numeric row id as a review
	 * of this POI. All other results go to the superclass.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {			
		if (requestCode == 1 && resultCode == RESULT_OK ) {
			// search for back addresses
			String backUrl = data.getExtras().getString("url");
			
			Log.i("back url", backUrl);
			
			//check empty_review
			Matcher m = Pattern.compile(".*empty_review\\?message=([^&]+).*").matcher(backUrl);
			
			if (m.matches()) {
				// The one-argument URLDecoder.decode uses the platform default charset.
				String message = URLDecoder.decode(m.group(1));
				
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)				
				.setMessage(message).setNeutralButton("OK", null).show();				
			} else {
				//check close_review
				m = Pattern.compile(".*close_review\\?rowid=([0-9]+).*").matcher(backUrl);
				
				if (m.matches()) {
					try {
						// The pattern admits only digits, but a number too large for an int throws
						// here and is caught below, so no review is saved.
						int reviewId = Integer.valueOf(m.group(1));
						
						((GuideAtHandApplication)getApplication()).getService(PoiManager.class).saveReview(poi.getId(), reviewId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		} else {		
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	/**
	 * Records whether sound should resume: autoStart is true unless the player is paused, and
	 * onResumeContent reads it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);	
		AudioPlayer.autoStart = !audioPlayer.isPaused();
	}
	
	/**
	 * Detaches this screen from the navigator only if it is still the attached activity, so a link
	 * set by another screen is kept.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (navigationService!=null) { 
			Navigator navigator = navigationService.getNavigator();
			
			if (navigator!=null) {
	
				if (navigator.getActivity() == this) {
						
					navigator.setActivity(null);
				}
			}
		}
		if (audioControl!=null) audioControl.setStopVisible(true);
		
		AudioPlayer audioPlayer = ((GuideAtHandApplication) getApplication()).getService(AudioPlayer.class);
		
		// autoStart is read before the pause below, so a sound that was playing here counts as not
		// paused and is resumed by onResumeContent.
		AudioPlayer.autoStart = !audioPlayer.isPaused();

		// onDone sets stopped just before this stop so that audio keeps playing in that
		// case. It is reset right after, so only that one stop is exempt from pausing.
		if (!stopped) {
			audioPlayer.pause();
		}
		stopped = false;
		
		// With a WebView the player listener is handed to voicePlayer, and a pending play is
		// resumed.
		if (webView != null) {
			audioPlayer.setListener(voicePlayer);
			if (pendingPlay) {
				audioPlayer.resume();
			}
		}
	}
}
