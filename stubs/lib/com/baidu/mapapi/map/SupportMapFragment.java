// Stand-in for the Baidu map SDK's map fragment: HomeFragment only declares a field of this type.
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
