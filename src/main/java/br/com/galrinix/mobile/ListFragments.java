/*
 * Inflates the favourites page's layout. Once the activity exists, it adds a new
 * FavoritosListFragment into that layout's R.id.list_fragment container.
 */
package br.com.galrinix.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The favourites page: holds FavoritosListFragment in the container R.id.list_fragment.
 */
public class ListFragments extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragments, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView has returned the inflated layout, so R.id.list_fragment is
		// in the view tree when the transaction is applied. getFragmentManager is the manager that
		// holds this fragment, not a child manager, which is why tests find the list through the
		// activity's manager.
		getFragmentManager().beginTransaction().add(R.id.list_fragment, new FavoritosListFragment()).commit();
	}
}
