package com.velviza.map;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppConstants;
import com.velviza.gMap.MapViewFragment;

/**
 * The map view of the work orders, opened from their "Map View" menu: hosts MapViewFragment for
 * the work orders app.
 */
public class MapsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Map View");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (savedInstanceState == null) {
			MapViewFragment mapViewFragment = new MapViewFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
			mapViewFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_maps_container, mapViewFragment, "MapViewFragment").commit();
		}
	}

	/**
	 * A new location fix: the map redraws its route from it.
	 */
	public void resetRoute(Location location) {
		MapViewFragment mapViewFragment = (MapViewFragment) getSupportFragmentManager()
				.findFragmentByTag("MapViewFragment");
		if (mapViewFragment != null) {
			mapViewFragment.resetRoute(location);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
