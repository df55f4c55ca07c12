// Stand-in for an outside package's service: it does nothing and binds to nothing.
package jung.strip.modul;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WaitService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
