// Stand-in for the OBD library's list of process variables, keyed "PID.part.0" (e.g. "0D.0.0"), sorted by key.
package com.adimov.pvs;

import java.util.concurrent.ConcurrentSkipListMap;

public class PvListLib extends ConcurrentSkipListMap<String, IndexedProcessVarLibLib> {
}
