// Stand-in for the maker's advert library (com.fh.library), which no registry serves: the app
// config, holding whatever the config JSON holds.
package com.fh.library.tools.net.model;

import java.util.HashMap;

public class FreeTimeModel extends HashMap<String, Object> {
}
