/*
 * Dashboard screen with three tappable panels, each of which swaps in a different fragment:
 * Profile, SmartCard or ProductDetila.
 */
package info.android.bdai;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Dashboard extends Fragment {
	LinearLayout profile,smartcard,productperchased;
	
	public Dashboard(){
			
	}
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	       
	        View rootView = inflater.inflate(R.layout.fragment_dashboad, container, false);
	        profile=(LinearLayout) rootView.findViewById(R.id.profilebuttn);
	        smartcard=(LinearLayout) rootView.findViewById(R.id.smartcardbuttn);
	        productperchased=(LinearLayout) rootView.findViewById(R.id.productperchased);
	        
	        
	        // Each listener builds a new fragment and replaces whatever is in the frame_container
	        // view of the hosting activity.
	        profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Profile prof_frag=new Profile();
					FragmentManager fm=getFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.frame_container, prof_frag);
					// Adding the transaction to the back stack makes the Back key return to this
					// dashboard instead of leaving the activity.
					ft.addToBackStack(null);
					ft.commit();
					
				}
			});
	        smartcard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SmartCard smartcard_frag=new SmartCard();
					FragmentManager fm=getFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.frame_container, smartcard_frag);
					ft.addToBackStack(null);
					ft.commit();
					
				}
			});
	       
	        productperchased.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ProductDetila pdetail_frag=new ProductDetila();
					FragmentManager fm=getFragmentManager();
					FragmentTransaction ft=fm.beginTransaction();
					ft.replace(R.id.frame_container, pdetail_frag);
					ft.addToBackStack(null);
					ft.commit();
					
				}
			});
	        
	       
	        return rootView;
	    }
}
