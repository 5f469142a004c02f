package com.albetia.yixin.adapter;
import android.content.Context;import android.view.*;import java.util.List;
import com.albetia.utils.adapter.SimpleBaseAdapter;import com.albetia.yixin.model.AreaModel;
public class AreaListAdapter extends SimpleBaseAdapter<AreaModel>{public AreaListAdapter(Context c,List<AreaModel> l){super(c,l);} public View getView(int p,View v,ViewGroup g){return new View(context);}}
