package app.obd;

import android.content.Context;

import com.adimov.ecu.prot.obd.ElmProLib;

import java.text.SimpleDateFormat;
import java.util.Locale;

import connection.ConnectionService;

public final class ObdConnectionHolder {
  /**
   * Locale.ROOT keeps file names the same whatever the device locale.
   */
  public static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss", Locale.ROOT);
  public final ElmProLib elmProtocol;
  public final Context context;


  public ObdConnectionHolder(Context context) {
    this.context = context;
    // The protocol is read once; later changes to ConnectionService.elmLib are not seen here.
    elmProtocol = ConnectionService.elmLib;
  }
}
