// Stand-in for Google Maps, a host service that can't be had here: a plain grey panel whose
// GoogleMap keeps what it is given instead of drawing a map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View panel = new View(inflater.getContext());
        panel.setBackgroundColor(Color.LTGRAY);
        return panel;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
