/*
 * Shows the saved favourites from ContextoDados as a list of titles and keeps their urls in a
 * second list at the same indexes. displayListView fills both lists when the view is created. A
 * tap opens the matching url in a MyWebView_3 fragment that takes the place of R.id.list_fragment
 * on the back stack. A long press deletes that favourite by title and then reloads both lists
 * through recreate, which reuses the list objects and inflater that displayListView set.
 */
package br.com.galrinix.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.galrinix.mobile.network.ContextoDados;
import br.com.galrinix.mobile.network.MyWebView_3;

import java.util.ArrayList;
import java.util.List;

public class FavoritosListFragment extends ListFragment {
    private ArrayAdapter<String> adapter;
     

    
    // Container Activity, if it implements this interface
    ListFragmentItemClickListener ifaceItemClickListener;

    /**
     * url and titleList are filled in the same loop from the same cursor row, so index i in the
     * visible list is both url.get(i) and titleList.get(i).
     */
    private List<String> url;
    private List<String> titleList;

    
    /**
     * Kept so that recreate can build its adapter with the same context after onCreateView has
     * returned.
     */
    LayoutInflater inflaterB;
    // Interface to handle item click events
    public interface ListFragmentItemClickListener {
            void onListFragmentItemClick(int position);
    }

    
    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
            // If the activity does not implement the interface, the cast throws, the exception is
            // dropped and the listener stays null.
            try {
                    // Set the container Activity to listen for events
                    ifaceItemClickListener = (ListFragmentItemClickListener)activity;
            } catch (Exception e) {
                    // The container Activity does not implement the interface.
            }
    }
            
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
            inflaterB = inflater;

            displayListView(inflaterB); 

    
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
    	// getListView needs the view made in onCreateView, which exists by the time this callback
    	// runs.
    	ListView lv = getListView();
    	lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								
	            ContextoDados cd = new ContextoDados(getActivity());
	            cd.EliminaFavorito(titleList.get(position));
	            recreate();
	            
	            // Returning true consumes the long press, so onListItemClick does not also open
	            // the row that was just deleted.
	            return true;
			}
    	});
    	
    	super.onActivityCreated(savedInstanceState);

    }
    
    
	//seta a primeira lista view da janela
	public void displayListView(LayoutInflater inflater) {
	    titleList = new ArrayList<String>();
	    titleList.clear();
	    url = new ArrayList<String>();
	    url.clear();
	    // Each call makes new list objects, so an adapter built earlier keeps pointing at the old
	    // ones.
	    ContextoDados db = new ContextoDados(getActivity());
        ContextoDados.FavoritosCursor cursor = db.RetornarFavoritos(ContextoDados.FavoritosCursor.OrdenarPor.NomeCrescente);
	  
	    //atualiza a lista de views
	    for(int i=0;i<cursor.getCount();i++){
	        cursor.moveToPosition(i);
	        url.add(cursor.getUrl());
	        titleList.add(cursor.getTitle());
	    }
	        
	    // faz load a view
	    adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, titleList);
	    adapter.notifyDataSetChanged();
	    cursor.close();
	    db.close();
	    inflaterB = inflater;
	    setListAdapter(adapter);         

   }
	/**
	 * Only redraws from the lists already held; it does not read the database again, so a change
	 * to the stored favourites needs recreate instead.
	 */
	public void updateDisplay () {
		adapter.notifyDataSetChanged();
	}
	 


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        
    	FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MyWebView_3 fragmentWv = new MyWebView_3();
        Bundle args = new Bundle();
    	args.putString("url", "file:///"+Environment.getExternalStorageDirectory()+"/CBO/"+url.get(position));
		fragmentWv.setArguments(args);
        fragmentTransaction.replace(R.id.list_fragment, fragmentWv);
        // The back stack entry lets the back key return to the favourites list; MainActivity2 pops
        // it when the favourites page is shown.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }



    public void onLongListItemClick(ListView l, View v, int position, long id) {
        
    	ContextoDados cd = new ContextoDados(getActivity());
        cd.EliminaFavorito(titleList.get(position));
        recreate();
    }
    

	/**
	 * Refills the existing lists from the database and attaches a new adapter. It needs
	 * displayListView to have run first, so that url, titleList and inflaterB are set.
	 */
	public void recreate () {

        ContextoDados db = new ContextoDados(getActivity());
        ContextoDados.FavoritosCursor cursor = db.RetornarFavoritos(ContextoDados.FavoritosCursor.OrdenarPor.NomeCrescente);
        
        // Cleared in place rather than replaced, so the lists keep the identity that
        // displayListView gave them.
        url.clear();
        titleList.clear();
	    for(int i=0;i<cursor.getCount();i++){
	        cursor.moveToPosition(i);
	        url.add(cursor.getUrl());
	        titleList.add(cursor.getTitle());
	    }
	    cursor.close();
	    db.close();

	     adapter = new ArrayAdapter<String>(inflaterB.getContext(), android.R.layout.simple_list_item_1, titleList);
	     adapter.notifyDataSetChanged();
	     setListAdapter(adapter);    
	    
	}
    

    
    
}
