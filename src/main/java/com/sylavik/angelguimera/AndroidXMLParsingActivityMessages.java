package com.sylavik.angelguimera;

import java.util.ArrayList;
import java.util.HashMap;

// The family's messages to the tutor, read as AndroidXMLParsingActivity does, shown with their own icons
public class AndroidXMLParsingActivityMessages extends AndroidXMLParsingActivity implements MyRecyclerViewAdapterMessages.ItemClickListener {

	private MyRecyclerViewAdapterMessages adapter;

	{
		pagina = "missatges";
	}

	@Override
	protected void mostra(ArrayList<HashMap<String, String>> items) {
		adapter = new MyRecyclerViewAdapterMessages(this, items);
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected String getItem(int position) {
		return adapter.getItem(position);
	}
}
