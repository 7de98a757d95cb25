/*
 * Holds the cartoon list shared by the activity and the adapter.
 */
package nl.renmelix.cartoonsbaseproject;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cartoonsbaseproject.data.Cartoon;

public class CartoonsBaseApplication extends Application{

	private List<Cartoon> cartoonsList;

    public void setCartoonsList(List<Cartoon> cartoonsList) {
        this.cartoonsList = cartoonsList;
    }

    
    public List<Cartoon> getCartoonsList() {
    	// A list that was never set, or was set to null, becomes an empty list, so callers never
    	// get null.
    	if(cartoonsList == null){
    		cartoonsList = new ArrayList<Cartoon>();
    	}
        return cartoonsList;
    }
}
