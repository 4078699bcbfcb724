package cn.com.dorrario.dfp.android.client.feature.task;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import cn.com.dorrario.dfp.android.client.storage.DataCollector;
import cn.com.dorrario.dfp.android.common.DeviceInfoLogger;
import cn.com.dorrario.dfp.android.common.Encoder;

import java.util.List;

/**
 * 启动时在后台采集耗时的特征（音乐、照片摘要，经纬度，基站），存入DataCollector供FeatureCollection读取
 */
public class FeatureTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public FeatureTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DataCollector collector = DataCollector.getInstance();
        try {
            collector.putString("music", mediaHash(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), context);
            collector.putString("photo", mediaHash(MediaStore.Images.Media.EXTERNAL_CONTENT_URI), context);
            collector.putString("coordinate", coordinates(), context);
            collectBaseStations(collector);
        } catch (Throwable e) {
            DeviceInfoLogger.error("FeatureTask Collect Error");
        }
        return null;
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 媒体文件名和大小的摘要 */
    private String mediaHash(Uri uri) {
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE},
                null, null, MediaStore.MediaColumns.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                names.append(cursor.getString(0)).append(':').append(cursor.getLong(1)).append(';');
            }
        } catch (Throwable e) {
            DeviceInfoLogger.error("Media Collect Error");
        }
        return Encoder.md5Hex16(names.toString());
    }

    /** 最近一次定位的经纬度 */
    private String coordinates() {
        if (!granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "";
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }
        return "";
    }

    /** 当前基站存 "base"，附近基站存 "nearly"，各为 "区域码,小区号" 以 ";" 分隔 */
    private void collectBaseStations(DataCollector collector) {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells = tm.getAllCellInfo();
        StringBuilder base = new StringBuilder();
        StringBuilder nearby = new StringBuilder();
        for (CellInfo cell : cells == null ? java.util.Collections.<CellInfo>emptyList() : cells) {
            String id = cellId(cell);
            if (id != null) {
                (cell.isRegistered() ? base : nearby).append(id).append(';');
            }
        }
        collector.putString("base", base.toString(), context);
        collector.putString("nearly", nearby.toString(), context);
    }

    private static String cellId(CellInfo cell) {
        if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            return id.getLac() + "," + id.getCid();
        } else if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
            return id.getTac() + "," + id.getCi();
        } else if (cell instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
            return id.getLac() + "," + id.getCid();
        }
        return null;
    }
}
