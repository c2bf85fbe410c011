package br.com.galrinix.mobile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a single marker at the given coordinates in the map fragment R.id.map1 nested in map_view.
 */
public class MyMapView extends Fragment {
	GoogleMap map;
	View rootView;
	
	private String latitude;
	private String longitude;
	private String title;
	private String desc;
	private String color;
	
	
	/** The system makes the fragment again with this constructor and the arguments that it kept. */
	public MyMapView() {
	}

	/**
	 * Values arrive through the constructor as strings, are kept as the arguments, and are parsed
	 * only in onCreateView.
	 */
	public MyMapView (String latitude, String longitude, String title, String desc, String color) {	
		this.latitude = latitude; 
		this.longitude = longitude;
		this.title = title;
		this.desc = desc;
		this.color = color;
		Bundle args = new Bundle();
		args.putStringArray("local", new String[] { latitude, longitude, title, desc, color });
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] local = getArguments().getStringArray("local");
		latitude = local[0];
		longitude = local[1];
		title = local[2];
		desc = local[3];
		color = local[4];
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	   	// A view kept from an earlier call is detached from its old parent first, because a view
	   	// can have only one parent.
	   	if(rootView != null) {
	       ViewGroup parent = (ViewGroup) rootView.getParent();
	       if(parent != null)
	           parent.removeView(rootView);       
	   	}
	   	try {	     
	       
	   	// Inflating the layout with the nested map fragment again throws InflateException. The
	   	// earlier view is then returned and marker setup is skipped.
	   	rootView = inflater.inflate(R.layout.map_view, container, false);
	   	} catch (InflateException e) {
	       //map is already there
	       return rootView;
	   	}
	   	
	   	double[] lats = new double[1];
	   	double[] longs = new double[1];
	   	// Parsed as float, so coordinates keep only about seven significant digits. Non-numeric
	   	// text throws NumberFormatException and null throws NullPointerException.
	   	lats[0] = Float.parseFloat(latitude);
	   	longs[0] = Float.parseFloat(longitude);

	
		
		map =  ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map1)).getMap();
		map.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pino_verde))
				.position(new LatLng(lats[0], longs[0])).title(title).snippet(desc));
		
			// Centres the camera on the marker at zoom level 15.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lats[0], longs[0]), 15));
			
			// A non-null view from getInfoWindow replaces the whole info window. getInfoContents
			// is consulted only when getInfoWindow returns null.
			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				  // Defines the whole InfoWindow
				  @Override
				  public View getInfoWindow(Marker marker) {

				      // Getting view from the layout file custom_infowindow
				      View v = inflater.inflate(R.layout.custom_infowindow, null);
				      Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"calibri.ttf");		 

				      TextView title = (TextView) v.findViewById(R.id.iw_nome_veic);
				      title.setText(marker.getTitle());
				      title.setTypeface(typeface);
				      
				      TextView address = (TextView) v.findViewById(R.id.iw_snp);
				      address.setText(marker.getSnippet());
				      address.setTypeface(typeface);
				      
				      return v;
				  }

				  @Override
				  public View getInfoContents(Marker arg0) {
					  return null;
				  }
				});

		return rootView;

		
	}
	

	@Override  
	public void onResume() { 
	  super.onResume();
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView(); 
	    // Removes the nested map fragment along with this view, so a later inflation of map_view
	    // can add R.id.map1 again. When the activity itself goes (its state already saved), the
	    // nested fragment goes or is kept with it, and nothing is committed.
	    if (!isRemoving()) return;
	    FragmentManager fm = getActivity().getSupportFragmentManager();
	    Fragment fragment = fm.findFragmentById(R.id.map1);
	    FragmentTransaction ft = fm.beginTransaction();
	    ft.remove(fragment);
	    ft.commit();
	} 
}
