/*
 * Message class holding a type and a format number, optional nested info messages, raw bytes and
 * text, repeated lists and a bit field, with one shared DEFAULT_INSTANCE built at class load.
 * Getters for nested messages substitute each type's default instance for an unset (null) field,
 * and the type and format numbers are mapped through their enums on read. Builder edits the item
 * list through the static setItem, and A answers the base class's numbered requests.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.t2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdb;

import java.util.List;

public final class ScanOptions extends l2_2 implements s3_2 {
    static final ScanOptions DEFAULT_INSTANCE;
    /**
     * Read by the hasFlagN methods, each testing the bit worth N. For example, a value of 48 makes
     * hasFlag16 and hasFlag32 true and every other hasFlag false.
     */
    private int bitField0;
    /**
     * Kept as raw numbers; getType and getFormat convert them when read.
     */
    private int type;
    private int format;
    private Header header;
    private ContentInfo contentInfo;
    private w0_2 locationInfo;
    private TaskNotificationDao documentInfo;
    private VisitContactDetailsDao parserInfo;
    private TaskScheduleDaoImpl wifiInfo;
    private EmailInfo emailInfo;
    private UrlInfo urlInfo;
    private PhoneInfo phoneInfo;
    private SmsInfo smsInfo;
    private double latitude;
    /**
     * Starts at 2. A returns it for request 1, and its default branch overwrites it with 0 or 1.
     */
    private byte memoizedIsInitialized;
    private zzdb rawValue;
    private String rawText;
    t2_2 items;
    private r2_2 intList;
    private String displayValue;
    private t2_2 announceText;
    private boolean options;
    private zzdb defaultBytes;

    static {
        // Built once, when the class loads, and passed with this class to l2_2.y. Both Builder
        // constructors start from this instance.
        ScanOptions qrScanOptions = new ScanOptions();
        DEFAULT_INSTANCE = qrScanOptions;
        l2_2.y(ScanOptions.class, qrScanOptions);
    }

    private ScanOptions() {
        this.memoizedIsInitialized = (byte) 2;
        this.rawValue = zzdb.a;
        this.rawText = "";
        this.items = l2_2.u();
        this.intList = l2_2.t();
        this.displayValue = "";
        this.announceText = l2_2.u();
        this.options = true;
        // Starts as the same reference as rawValue, which is zzdb.a at this point.
        this.defaultBytes = rawValue;
    }

    static void setItem(ScanOptions options, int index, TaskAdherenceDao item) {
        // getClass() throws NullPointerException for a null item before any list is touched.
        item.getClass();
        t2_2 items = options.items;
        // When items.zzc() is false, the field is replaced by l2_2.v(items) before the write, so
        // the write lands in the replacement, not in the old list object.
        if (!items.zzc()) {
            options.items = l2_2.v(items);
        }
        options.items.set(index, item);
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2
    protected final Object A(int methodToInvoke, Object arg, Object arg1) {
        int intValue;
        // Dispatches on methodToInvoke - 1. Request 1 returns the memoized byte, 4 returns a fresh
        // ScanOptions, 5 a new Builder and 6 the shared default.
        switch (methodToInvoke - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                // The array passes the two enum verifiers and the TaskAdherenceDao class (twice)
                // to l2_2.x, together with the default instance.
                Object[] fields = {"", "", EnumVerifier.INSTANCE, "", "", "", OtherEnumVerifier.INSTANCE, "", "", "", "", "", "", "", TaskAdherenceDao.class, "", "", TaskAdherenceDao.class, "", "", "", "", "", "", "", ""};
                return l2_2.x(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new ScanOptions();
            case 4:
                return new Builder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Every other request, including 2, stores 1 when arg is non-null and 0 when it is
                // null, then returns null.
                if (arg == null) {
                    intValue = 0;
                } else {
                    intValue = 1;
                }
                this.memoizedIsInitialized = (byte) intValue;
                return null;
        }
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final w0_2 getLocationInfo() {
        w0_2 locationInfo = this.locationInfo;
        // Like the other nested-message getters below, this returns the field when set and the
        // type's default instance when it is null.
        return locationInfo == null ? w0_2.C() : locationInfo;
    }

    public final UrlInfo getUrlInfo() {
        UrlInfo wifiCredentials = this.urlInfo;
        return wifiCredentials == null ? UrlInfo.getDefaultInstance() : wifiCredentials;
    }

    public final Header getHeader() {
        Header x = this.header;
        return x == null ? Header.getDefaultInstance() : x;
    }

    public final PhoneInfo getPhoneInfo() {
        PhoneInfo x = this.phoneInfo;
        return x == null ? PhoneInfo.getDefaultInstance() : x;
    }

    public final ContentInfo getContentInfo() {
        ContentInfo recordingTypeDescription = this.contentInfo;
        return recordingTypeDescription == null ? ContentInfo.getDefaultInstance() : recordingTypeDescription;
    }

    public final EmailInfo getEmailInfo() {
        EmailInfo x = this.emailInfo;
        return x == null ? EmailInfo.getDefaultInstance() : x;
    }

    public final TaskNotificationDao getDocumentInfo() {
        TaskNotificationDao x = this.documentInfo;
        return x == null ? TaskNotificationDao.getDefaultInstance() : x;
    }

    public final TaskScheduleDaoImpl getWifiInfo() {
        TaskScheduleDaoImpl x = this.wifiInfo;
        return x == null ? TaskScheduleDaoImpl.getDefaultInstance() : x;
    }

    public final VisitContactDetailsDao getParserInfo() {
        VisitContactDetailsDao playRequestDescription = this.parserInfo;
        return playRequestDescription == null ? VisitContactDetailsDao.getDefaultInstance() : playRequestDescription;
    }

    public final int getFormat() {
        int a2 = FormatEnum.fromNumber(this.format);
        // A fromNumber result of 0 is replaced by 1, so getFormat never returns 0.
        return a2 == 0 ? 1 : a2;
    }

    public final zzdb getRawValue() {
        return this.rawValue;
    }

    public final String getRawText() {
        return this.rawText;
    }

    public final List getItems() {
        // Returns the field's list object itself, not a copy.
        return this.items;
    }

    public final boolean hasFlag2048() {
        return (this.bitField0 & 2048) != 0;
    }

    public final boolean hasFlag16() {
        return (this.bitField0 & 16) != 0;
    }

    public final boolean hasFlag4096() {
        return (this.bitField0 & 4096) != 0;
    }

    public final boolean hasFlag32() {
        return (this.bitField0 & 32) != 0;
    }

    public final boolean hasFlag1024() {
        return (this.bitField0 & 1024) != 0;
    }

    public final boolean hasFlag64() {
        return (this.bitField0 & 64) != 0;
    }

    public final boolean hasFlag128() {
        return (this.bitField0 & 128) != 0;
    }

    public final boolean hasFlag512() {
        return (this.bitField0 & 512) != 0;
    }

    public final boolean hasFlag256() {
        return (this.bitField0 & 256) != 0;
    }

    public final int getType() {
        int a2 = TypeEnum.fromNumber(this.type);
        // Same rule as getFormat: a 0 from TypeEnum.fromNumber becomes 1.
        return a2 == 0 ? 1 : a2;
    }
}
