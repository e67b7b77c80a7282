/*
 * Hosts the app's single content area: the navigation drawer swaps fragments into
 * fragment_container, showing FragmentMain as home or a FragmentList for a chosen category, and
 * the toolbar menu opens ActivityBookmark. A back press first closes an open drawer. Otherwise a
 * two-press scheme runs: the first press arms mIsBackKeyPressed, records the time and schedules a
 * handler message that disarms it. A second press inside the window returns to home from any other
 * screen, or asks for confirmation and ends the process when home is already showing.
 */
package com.nordatec.deco;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;

public class ActivityMain
		extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	private static String TAG_CLASS = "ActivityMain::";

	DrawerLayout m_drawer;
	Toolbar m_toolbar;

	boolean m_bIsHome = true;

	///////////////////////////////////////////////////////////////
	// Back Key Process
	private static final int BACKKEY_TIMEOUT = 2000;
	/**
	 * The first back press sets mIsBackKeyPressed and records the time. A second press within
	 * BACKKEY_TIMEOUT (2000 ms) acts on it, and the timer message clears the flag after that
	 * window.
	 */
	private static final int MSG_TIMER_EXPIRED = 1;
	private boolean mIsBackKeyPressed = false;
	/**
	 * Time of the first press in milliseconds; the second press is compared against this value
	 * plus BACKKEY_TIMEOUT.
	 */
	private long mCurrentTimeInMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// layout queries
		m_toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(m_toolbar);

		m_drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle draws the toolbar's drawer icon. Registering it as the drawer listener and
		// calling syncState keeps the icon in step with the drawer's open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, m_drawer, m_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		m_drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
		// Drawer item taps arrive in onNavigationItemSelected.
		navigationView.setNavigationItemSelectedListener(this);

		// execute HomeFragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The back-key logic checks the fragment in fragment_container to tell whether home is
		// showing.
		// On a restore the fragment manager has already put the container's fragment back.
		if (savedInstanceState == null) {
			ft.add(R.id.fragment_container, new FragmentMain());
		}
		ft.commit();
	}

	private void startTimer() {
		// A timer left from an earlier cycle would clear this cycle's flag early.
		mTimerHandler.removeMessages(MSG_TIMER_EXPIRED);
		mTimerHandler.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKKEY_TIMEOUT);
	}

	/**
	 * The handler is created on the thread that builds the activity, so the expiry message runs on
	 * the UI thread, the same thread as onBackPressed.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TIMER_EXPIRED:
					mIsBackKeyPressed = false;
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer takes the press without touching the double-press state.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		}
		else {
			boolean bIsMain = false;

			// check current fragment
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if (fragment instanceof FragmentMain) {
				WYUtil.log(0, TAG_CLASS + "onBackPressed - fragment Class Main");
				bIsMain = true;
			}

			// First press: arm the flag, record the time and warn. The toast text depends on
			// whether home is showing, since the next press either goes home or asks to exit.
			if (!mIsBackKeyPressed) {
				mIsBackKeyPressed = true;
				mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();

				if (!bIsMain) {
					Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 홈으로 이동됩니다.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
				}

				startTimer();
			} else {
				// Second press: disarm first, so a third press always starts a new cycle. The time
				// check also catches a press that comes after the window but before the timer
				// message has run; such a press only disarms. Example: a first press at 10000 ms
				// and a second at 11500 acts, because 11500 <= 12000; a second press at 12100 does
				// nothing.
				mIsBackKeyPressed = false;

				if (Calendar.getInstance().getTimeInMillis() <= (mCurrentTimeInMillis + BACKKEY_TIMEOUT)) {
					if (!bIsMain) {
						m_toolbar.setTitle("DECORS");
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						// A fresh FragmentMain tagged "Home" replaces the container without a back
						// stack entry, so the next back press finds FragmentMain and takes the
						// exit path.
						ft.replace(R.id.fragment_container, new FragmentMain(), "Home");
						ft.commit();
					} else {
						// On home, exiting needs confirmation. The dialog is not cancelable, so
						// only its two buttons close it.
						AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("종료하시겠습니까?").setCancelable(false)
								.setPositiveButton("종료", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// 메인화면에서 시스템 완전 종료
										finish();

										// On API 16 the framework finishAffinity is called
										// directly as well as the compat call below; both close
										// the activities of this task's affinity before the
										// process ends.
										if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
											finishAffinity(); // API 16 For Android 4.1.x
										}

										ActivityCompat.finishAffinity(ActivityMain.this);

										// With true, killApp ends the process through System.exit
										// once the activities are finished.
										ActivityMain.killApp(true);
									}
								}).setNegativeButton("취소", null).show();
					}
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		WYUtil.log(0, TAG_CLASS + "onOptionsItemSelected");

		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_bookmark) {
			// The bookmark action opens its own activity; the item is still passed on to the
			// superclass afterwards.
			Intent intent = new Intent(this, ActivityBookmark.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		WYUtil.log(0, TAG_CLASS + "onNavigationItemSelected");

		int id = item.getItemId();
		// The menu item's title is both the toolbar title and the category name sent to the
		// server.
		String title = item.getTitle().toString();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer closes for every item, including ids that procNavigationItemSelected ignores.
		drawer.closeDrawer(GravityCompat.START);

		procNavigationItemSelected(id, title);

		// Returning true shows the tapped item as selected in the drawer.
		return true;
	}

	public void procNavigationItemSelected(int id, String title) {

		// Ids outside these cases change nothing.
		switch (id) {
			case R.id.nav_grp1_menu1:
				m_toolbar.setTitle("DECORS");

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// This is the same home replacement the back key uses, so both paths leave the
				// container in the same state.
				ft.replace(R.id.fragment_container, new FragmentMain(), "Home");
				ft.commit();
				m_bIsHome = true;
				break;
			case R.id.nav_grp2_menu1:
			case R.id.nav_grp2_menu2:
			case R.id.nav_grp2_menu3:
			case R.id.nav_grp2_menu4:
			case R.id.nav_grp2_menu5:
			case R.id.nav_grp2_menu6:
			case R.id.nav_grp2_menu7:
			case R.id.nav_grp2_menu8:
			case R.id.nav_grp2_menu9:
			case R.id.nav_grp2_menu10:
			case R.id.nav_grp2_menu11:
			case R.id.nav_grp2_menu12:
				m_toolbar.setTitle(title);

				FragmentManager fm2 = getSupportFragmentManager();
				FragmentTransaction ft2 = fm2.beginTransaction();

				FragmentList fragment = new FragmentList();
				Bundle bundle = new Bundle();
				// FragmentList reads Mode and Value from these arguments. "Category" makes it load
				// the list for the category named by Value, which here is the menu title.
				bundle.putString("Mode", "Category");
				bundle.putString("Value", title);
				fragment.setArguments(bundle);

				ft2.replace(R.id.fragment_container, fragment, "Category");
				ft2.commit();
				m_bIsHome = false;
				break;
		}

	}

	/**
	 * 프로세스 킬하기
	 */
	public static void killApp(boolean killSafely){
		// true asks the runtime to run finalizers and then exits through System.exit; false kills
		// the process by its pid directly.
		if(killSafely){
			System.runFinalizersOnExit(true);
			System.exit(0);
		}else{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
