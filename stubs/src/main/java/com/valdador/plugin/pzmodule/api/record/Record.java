// Stand-in for the PZ module's API: one PZ record, its values by column id.
package com.valdador.plugin.pzmodule.api.record;

import java.util.HashMap;

public class Record extends HashMap<String, Object> {
}
