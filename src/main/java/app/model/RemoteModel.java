/*
 * Gives remote models value semantics over three fields: model name, base model and model type.
 * Two instances are equal when all three match, and hashCode combines the same three fields, so
 * equal models hash alike and work as map keys. toString lists the three fields under their
 * labels. The two static maps are keyed by base model and start empty.
 */
package app.model;

import com.google.android.gms.internal.mlkit_common.m0_2;
import com.google.android.gms.internal.mlkit_common.n0_2;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.model.BaseModel;

import java.util.EnumMap;

import common.HashUtils;

public abstract class RemoteModel {
    private static final EnumMap<BaseModel, String> MODEL_HASH = new EnumMap<>(BaseModel.class);
    private static final EnumMap<BaseModel, String> MODEL_CRC = new EnumMap<>(BaseModel.class);

    private String modelName;
    private BaseModel baseModel;
    private ModelType modelType;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RemoteModel)) {
            return false;
        }
        RemoteModel remoteModel = (RemoteModel) obj;
        // All three fields go through HashUtils.equal rather than equals, so fields that may be
        // null are compared through that helper instead of being dereferenced here.
        return HashUtils.equal(this.modelName, remoteModel.modelName) && HashUtils.equal(this.baseModel, remoteModel.baseModel) && HashUtils.equal(this.modelType, remoteModel.modelType);
    }

    @Override
    public int hashCode() {
        return HashUtils.hashCode(this.modelName, this.baseModel, this.modelType);
    }

    @Override
    public String toString() {
        m0_2 helper = n0_2.a("RemoteModel");
        helper.a("modelName", this.modelName);
        helper.a("baseModel", this.baseModel);
        helper.a("modelType", this.modelType);
        return helper.toString();
    }
}
