/*
 * Shows the day's bonus and, on Android 2.3 and later, a row offering extra ads, whose text tracks
 * how many were watched. onCreate loads the layout, then sets up the ad row, then records
 * connectivity once. onResume redraws the bonus from BonusCalculator and starts a BonusStatusTask.
 * The callbacks below change the ad row's text, and a reward callback starts a BonusRewardTask.
 * The handler, the runnable and the adsWatched counter are shared between these callbacks and the
 * refresh code.
 */
package ru3ch.widgetrpg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.jirbo.adcolony.aa;
import com.jirbo.adcolony.av;
import com.jirbo.adcolony.aw;
import com.jirbo.adcolony.t;
import com.jirbo.adcolony.y;
import com.jirbo.adcolony.z;

import ru3ch.common.NetworkStatus;
import ru3ch.common.TextViewPlus;
import ru3ch.widgetrpg.game.BonusCalculator;

public class DailyBonusActivity extends Activity implements aa, av, z {
	
	private static final String TAG = "---- r3i ----";
	
	/**
	 * Package-private and only read here. When set, its d() value can switch the ad row to the
	 * limit text.
	 */
	com.jirbo.adcolony.as ad; 
	
	/**
	 * Read only once, in onCreate. onPause uses it to close the screen if there was no network at
	 * launch.
	 */
	private boolean connected;
	private boolean adColonySupported;
	
	private TextViewPlus bonusTypeView;
	private TextViewPlus bonusValueView;
	private TextViewPlus messageView;
	private TextViewPlus v4vcView;
	
	private String watchText;
	private String watchMoreText;
	private String limitText;
	private String notAvailableText;
	
	private Handler handler;
	private Runnable refreshRunnable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// GINGERBREAD is API level 9. Below that, setupAdColony hides the ad button and skips all
		// of its other setup.
		adColonySupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
		
		// Must run before setupAdColony, because findViewById in the unsupported branch needs the
		// content view set here.
		initViews();
		
		setupAdColony();
		
		connected = NetworkStatus.isConnected(getApplicationContext());
	}
	
	/**
	 * The landscape request comes before setContentView, so the layout is inflated once the
	 * orientation is already requested.
	 */
	private void initViews() {
		if (MainActivity.isLandscapeMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.activity_daily_bonus);
		
		bonusTypeView = (TextViewPlus)findViewById(R.id.txt_db_bonusType);
		bonusValueView = (TextViewPlus)findViewById(R.id.txt_db_bonusValue);
		messageView = (TextViewPlus)findViewById(R.id.txt_db_message);
		v4vcView = (TextViewPlus)findViewById(R.id.txt_db_v4vc);
		View exitButton = findViewById(R.id.btn_db_exit);
		
		exitButton.setOnClickListener(new ExitClickListener(DailyBonusActivity.this));
	}
	
	private void setupAdColony() {
		if (!adColonySupported) {
			findViewById(R.id.btn_db_v4vc).setVisibility(View.GONE);
		} else {
			watchText = getString(R.string.dailybonus_v4vc_watch);
			watchMoreText = getString(R.string.dailybonus_v4vc_watchMore);
			limitText = getString(R.string.dailybonus_v4vc_limit);
			notAvailableText = getString(R.string.dailybonus_v4vc_notAvailable);
			
			t.a(this, String.format("version:%s,store:google", "1.4.3"), 
					getString(R.string.ad_colony_app_id), getString(R.string.ad_colony_zone_id));
			
			// Phones are kept in portrait while ads are used
			boolean isTablet = t.b();
			// Tablets keep whatever orientation initViews chose, which may be landscape.
			if (!isTablet) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
	        t.a((av)this);
	        t.a((z)this);
	        
	        // The handler and refreshRunnable exist only in this supported branch, the same branch
	        // that passes this activity to t.a.
	        handler = new Handler();
	        refreshRunnable = new RefreshRunnable(this);
		}
	}
	
	@Override
	public void b(y ad) {
		Log.d(TAG, " AdColony ad started");
	}
	
	@Override
	public void a(boolean available, String zoneId) {
		// Posting through handler runs the view change on the thread that created it, the UI
		// thread in onCreate, whatever thread this callback arrives on.
		if (available) {
			handler.post(refreshRunnable);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					v4vcView.setText(notAvailableText);
				}
			});
		}
	}
	
	/**
	 * The limit text wins whenever ad is set and ad.d() is zero or less, whatever adsWatched is.
	 * Otherwise, the first counted ad switches the text from watchText to watchMoreText.
	 */
	final void updateV4vcText() {
		if ((ad != null) && (ad.d() <= 0)) {
			v4vcView.setText(limitText);
		} else {
			if (adsWatched > 0) {
				v4vcView.setText(watchMoreText);
			} else {
				v4vcView.setText(watchText);
			}
		}
	}
	
	private int adsWatched = 0;
	
	@Override
	public void a(y ad) {
		Log.d(TAG, " AdColony ad finished");
		// Only finished ads whose a() returns true are counted.
		if (ad.a()) {
			adsWatched++;
		}
		updateV4vcText();
	}
	
	@Override
	public void a(aw reward) {
		// The bonus task starts only when reward.a() is true, and it gets reward.b() as its
		// argument.
		if (reward.a()) {
			new BonusRewardTask(this).execute(reward.b());
		}
	}
	
	/**
	 * The bonus types are checked in a fixed order: XP, distance, sell, buy, then repair. The
	 * first nonzero value is shown, so two active bonuses never appear together. If every value is
	 * zero, the bonusValue check further down shows the no-bonus message.
	 */
	final void updateBonusDisplay() {	
		if (NetworkStatus.isConnected(getApplicationContext())) {
			// Show the first bonus type that is active today
			String bonusType = "";
			int bonusValue = BonusCalculator.getXpBonus(false);
			if (bonusValue != 0) {
				bonusType = getString(R.string.dailybonus_bonus_xp);
			} else {
				bonusValue = BonusCalculator.getDistanceBonus(false);
				if (bonusValue != 0) {
					bonusType = getString(R.string.dailybonus_bonus_distance);
				} else {
					bonusValue = BonusCalculator.getSellBonus(false);
					if (bonusValue != 0) {
						bonusType = getString(R.string.dailybonus_bonus_sell);
					} else {
						bonusValue = BonusCalculator.getBuyBonus(false);
						if (bonusValue != 0) {
							bonusType = getString(R.string.dailybonus_bonus_buy);
						} else {
							bonusValue = BonusCalculator.getRepairBonus(false);
							if (bonusValue != 0) {
								bonusType = getString(R.string.dailybonus_bonus_repair);
							}
						}
					}
				}
			}
			
			if (bonusValue != 0) {
				bonusTypeView.setText(bonusType);
				// A plus sign is added only for positive values, because negatives already carry
				// their minus. For example, 15 shows as "+15%" and -10 as "-10%".
				bonusValueView.setText(String.format("%s%s%%", bonusValue > 0 ? "+" : "", bonusValue));
				bonusTypeView.setVisibility(View.VISIBLE);
				bonusValueView.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(getString(R.string.dailybonus_noBonus));
				messageView.setVisibility(View.VISIBLE);
				bonusTypeView.setVisibility(View.GONE);
				bonusValueView.setVisibility(View.GONE);
			}
		} else {
			messageView.setText(getString(R.string.dailybonus_notConnected));
			bonusTypeView.setVisibility(View.GONE);
			bonusValueView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		if (adColonySupported) {
			t.a((Activity)this);
		}
		
		// The display is redrawn on every resume, so a bonus that changed while the screen was
		// hidden is shown again.
		updateBonusDisplay();
		
		new BonusStatusTask(this).execute();
	}
	
	@Override
	public void finish() {
		// Every exit path, whether the button or a pause, returns RESULT_OK with an empty intent.
		setResult(RESULT_OK, new Intent());
		
		super.finish();
	}
	
	@Override
	public void onPause() {
		// With no network at launch, any pause closes the screen, even if the network has come
		// back since.
		if (!connected) {
			finish();
		}
		
		super.onPause();
		
		if (adColonySupported) {
			t.c();
		}
	}
}
