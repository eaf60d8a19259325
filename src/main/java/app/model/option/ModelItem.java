/*
 * Plain holder pairing a model code with a display name. toString prints both, for example
 * ModelPicker{modelCode='A', modelName='B'}.
 */
package app.model.option;

public final class ModelItem {
    public String modelCode, modelName;

    public ModelItem(String modelCode, String modelName) {
        this.modelCode = modelCode;
        this.modelName = modelName;
    }

    @Override
    public String toString() {
        return "ModelPicker{" +
                "modelCode='" + modelCode + '\'' +
                ", modelName='" + modelName + '\'' +
                '}';
    }
}
