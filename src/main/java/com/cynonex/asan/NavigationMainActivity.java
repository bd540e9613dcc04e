/*
 * Hosts a navigation drawer and shows one of nine screens in content_frame, picked at start from
 * the "FragmentType" extra and later from the drawer menu. onCreate sets the title from the extra,
 * then initNavigationDrawer registers the menu listener, builds the drawer toggle and shows the
 * first screen. Picking the milk collection screen hides four drawer items; most other picks show
 * them again. onResume clears the Var device counters each time the activity comes to the
 * foreground.
 */
package com.cynonex.asan;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.services.Var;

public class NavigationMainActivity extends BaseActivity {

	private DrawerLayout drawerLayout;
	private Toolbar toolbar;
	ImageView font;
	String intentVal = "";
	String titleName = "";
	TextView titletool;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		font = (ImageView) findViewById(R.id.font);
		// The extra must be present, because every comparison below calls equalsIgnoreCase on this
		// value.
		intentVal = getIntent().getStringExtra("FragmentType");
		titletool = (TextView) findViewById(R.id.titletool);
		showDetails();

		// Matching ignores case; a value matching none of these leaves titleName empty and the
		// header blank.
		if (intentVal.equalsIgnoreCase("MilkCollection")) {
			titleName = getString(R.string.milkCollection);
			hideItem();
		} else if (intentVal.equalsIgnoreCase("TodaySummary")) {
			titleName = getString(R.string.todaySummary);
		} else if (intentVal.equalsIgnoreCase("farmerProfile")) {
			titleName = getString(R.string.farmerProfile);
		} else if (intentVal.equalsIgnoreCase("Report")) {
			titleName = getString(R.string.reportStatement);
		} else if (intentVal.equalsIgnoreCase("printDuplicate")) {
			titleName = getString(R.string.printDuplicate);
		} else if (intentVal.equalsIgnoreCase("feedBack")) {
			titleName = getString(R.string.feedBack);
		} else if (intentVal.equalsIgnoreCase("updateRateChart")) {
			titleName = getString(R.string.updateRateChart);
		}  else if (intentVal.equalsIgnoreCase("importRateChart")) {
			titleName = getString(R.string.importRateChart);
		} else if (intentVal.equalsIgnoreCase("settings")) {
			titleName = getString(R.string.settings);
		}

		setHeader(R.id.toolbar, R.id.titletool, titleName);
		font.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPopup(NavigationMainActivity.this, v);

			}
		});

		// Must run after intentVal is read, because it picks the first screen from it; it also
		// assigns drawerLayout, which the menu listener uses.
		initNavigationDrawer();

	}

	/**
	 * Hides the settings, import, update and feedback items while the milk collection screen is
	 * shown; ViewItem makes the same four visible again.
	 */
	private void hideItem(){
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		Menu menu = navigationView.getMenu();
		menu.findItem(R.id.setting).setVisible(false);
		menu.findItem(R.id.importRateChart).setVisible(false);
		menu.findItem(R.id.updateRateChart).setVisible(false);
		menu.findItem(R.id.feedBack).setVisible(false);
	}

	private void ViewItem(){
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		Menu menu = navigationView.getMenu();
		menu.findItem(R.id.setting).setVisible(true);
		menu.findItem(R.id.importRateChart).setVisible(true);
		menu.findItem(R.id.updateRateChart).setVisible(true);
		menu.findItem(R.id.feedBack).setVisible(true);
	}
	public void initNavigationDrawer() {

		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Each item maps to a displayView index, except home, which only shows a toast,
				// and settings, which just closes the drawer; the setting item shows index 8.
				switch (menuItem.getItemId()) {
					case R.id.home:
						Toast.makeText(getApplicationContext(), "Home", Toast.LENGTH_SHORT).show();
						drawerLayout.closeDrawers();

						break;

					case R.id.milkCollection:
						displayView(0);
						drawerLayout.closeDrawers();
						hideItem();
						break;
					case R.id.todaySummary:
						displayView(1);
						drawerLayout.closeDrawers();
						ViewItem();
						break;


					case R.id.farmerProfile:
						displayView(2);
						drawerLayout.closeDrawers();
						ViewItem();
						break;

					case R.id.reportStatement:
						displayView(3);
						drawerLayout.closeDrawers();
						ViewItem();
						break;

					case R.id.printDuplicate:
						displayView(4);
						drawerLayout.closeDrawers();
						ViewItem();
						break;
					case R.id.feedBack:
						displayView(5);
						drawerLayout.closeDrawers();
						ViewItem();
						break;

					case R.id.updateRateChart:
						displayView(6);
						drawerLayout.closeDrawers();
						ViewItem();
						break;
					case R.id.importRateChart:
						displayView(7);
						drawerLayout.closeDrawers();
						ViewItem();
						break;
					case R.id.settings:
						drawerLayout.closeDrawers();
						ViewItem();
						break;
					case R.id.setting:
						displayView(8);
						drawerLayout.closeDrawers();
						ViewItem();
						break;
				}

				// Returning true marks the tapped item as selected in the drawer.
				return true;
			}
		});
		navigationView.getHeaderView(0);
		// Assigned after the listener is registered, but before any item can be tapped, so
		// closeDrawers in the listener finds it set.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		drawerLayout.addDrawerListener(actionBarDrawerToggle);
		// Syncs the toolbar icon with the drawer's current open or closed state.
		actionBarDrawerToggle.syncState();
		// Maps the extra to a displayView index in the same order as the title chain in onCreate;
		// for example "Report" gives 3 and "settings" gives 8.
		if (intentVal.equalsIgnoreCase("MilkCollection")) {
			displayView(0);
		} else if (intentVal.equalsIgnoreCase("TodaySummary")) {
			displayView(1);
		} else if (intentVal.equalsIgnoreCase("farmerProfile")) {
			displayView(2);
		} else if (intentVal.equalsIgnoreCase("Report")) {
			displayView(3);
		} else if (intentVal.equalsIgnoreCase("printDuplicate")) {
			displayView(4);
		} else if (intentVal.equalsIgnoreCase("feedBack")) {
			displayView(5);
		} else if (intentVal.equalsIgnoreCase("updateRateChart")) {
			displayView(6);
		}else if (intentVal.equalsIgnoreCase("importRateChart")) {
			displayView(7);
		}else if (intentVal.equalsIgnoreCase("settings")) {
			displayView(8);
		}



	}

	/**
	 * Sets the toolbar title and replaces whatever is in content_frame with the screen for the
	 * given index, 0 to 8.
	 */
	public void displayView(int viewId) {


		Fragment fragment = null;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (viewId) {
			case 0:
				titletool.setText(getString(R.string.milkCollection));
				fragment = new MilkCollectionFragment();
				// This commit places one new instance; the transaction after the switch then
				// replaces it with the instance kept in fragment.
				ft.replace(R.id.content_frame, new MilkCollectionFragment());
				ft.commit();
				break;
			case 1:
				// Index 1 uses the CollectionSummary string, not the todaySummary string that
				// onCreate uses for the same screen.
				titletool.setText(getString(R.string.CollectionSummary));
				fragment = new TodaySummaryFragment();
				ft.replace(R.id.content_frame, new TodaySummaryFragment());
				ft.commit();
				break;
			case 2:
				titletool.setText(getString(R.string.farmerProfile));
				fragment = new FarmerProfileFragment();
				ft.replace(R.id.content_frame, new FarmerProfileFragment());
				ft.commit();
				break;
			case 3:
				titletool.setText(getString(R.string.reportStatement));
				fragment = new ReportFragment();
				ft.replace(R.id.content_frame, new ReportFragment());
				ft.commit();
				break;
			case 4:
				titletool.setText(getString(R.string.printDuplicate));
				fragment = new PrintDuplicateFragment();
				ft.replace(R.id.content_frame, new PrintDuplicateFragment());
				ft.commit();
				break;
			case 5:
				titletool.setText(getString(R.string.feedBack));
				fragment = new FeedBackFragment();
				ft.replace(R.id.content_frame, new FeedBackFragment());
				ft.commit();
				break;
			case 6:
				titletool.setText(getString(R.string.updateRateChart));
				fragment = new UpdateRateChartFragment();
				ft.replace(R.id.content_frame, new UpdateRateChartFragment());
				ft.commit();
				break;
			case 7:
				titletool.setText(getString(R.string.importRateChart));
				fragment = new ImportRateChartFromExcelFragment();
				ft.replace(R.id.content_frame, new ImportRateChartFromExcelFragment());
				ft.commit();
				break;

			case 8:
				titletool.setText(getString(R.string.settings));
				fragment = new SettingFragment();
				ft.replace(R.id.content_frame, new SettingFragment());
				ft.commit();
				break;

			default:
				break;
		}

		// An index outside 0 to 8 leaves fragment null, so no transaction is made and only an
		// error is logged.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment).commit();
		} else {

			Log.e("OwnerActivity", "Error in creating fragment");
		}
	}

	/**
	 * Clears the weigh scale, milk analyzer and remote display values in Var each time the
	 * activity resumes; any exception is logged to Crashlytics and the rest of the method still
	 * runs.
	 */
	protected void onResume() {
		super.onResume();
		try{
			Var.WeighScale = 0;
			Var.MilkAnalyzer = 0;
			Var.RemoteDisplay = 0;
			showDetails();
		}catch (Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		Log.e("Tag","Data   ---HH");
	}

}
