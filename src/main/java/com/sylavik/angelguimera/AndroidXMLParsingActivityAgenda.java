package com.sylavik.angelguimera;

// The family's agenda, read and shown as AndroidXMLParsingActivity does
public class AndroidXMLParsingActivityAgenda extends AndroidXMLParsingActivity {

	{
		pagina = "agenda";
	}
}
