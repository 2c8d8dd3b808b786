// Stand-in for the workflow platform's API (its PZ module): one PZ record, its values by column id.
package com.valdador.plugin.pzmodule.api.record;

import java.util.HashMap;

public class Record extends HashMap<String, Object> {
}
