// Stand-in for the OBD library's trouble code item.
package com.adimov.ecu;

import com.adimov.pvs.IndexedProcessVarLibLib;

/** Fields: 0 code ("P0133"), 1 service (Integer: 3 stored, 7 pending, 10 permanent), 2 description. */
public class EcuCodeItemLib extends IndexedProcessVarLibLib {
}
