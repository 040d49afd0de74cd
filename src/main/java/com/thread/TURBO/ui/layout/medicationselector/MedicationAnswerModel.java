/*
 * Holds one medication answer as a Serializable bean: name, type, dosage and units, dose count,
 * reasons, photo paths, list positions and selection flags, all set and read through plain
 * accessors. MedicationListAdapter reads prevPosition to highlight a row, and
 * SelectedMedicationAdapter reads the photo list, the text fields and the addOtherReason field
 * directly to choose and fill its rows.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.result.Datacheck;

public class MedicationAnswerModel implements Serializable {

    List<Datacheck> datacheckList;

    public void setOtherSelected(boolean otherSelected) {
        isOtherSelected = otherSelected;
    }

    public void setPrevPosition(int prevPosition) {
        this.prevPosition = prevPosition;
    }

    public void setReasonPosition(int reasonposition) {
        this.reasonposition = reasonposition;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    int dosageListSize,reasonposition;

    public int getDosageListSize() {
        return dosageListSize;
    }

    public int getDosagePosition() {
        return dosageposition;
    }

    int dosageposition;

    public List<String> getListImages() {
        return listImages;
    }

    public String getMedicationDosage() {
        return medicationDosage;
    }

    /**
     * Only medicationType starts as an empty string; the other text fields start null, and
     * SelectedMedicationAdapter hides the dose-count and reason rows while those are null.
     */
    String medicationName, medicationType = "", medicationDosage, medicationDosageQuantity, dosageUnits, reasons, numberOfDoses, otherReasons;

    public String getMedicationDosageQuantity() {
        return medicationDosageQuantity;
    }

    List<String> listImages;

    /**
     * -1 means no row is picked; MedicationListAdapter highlights a row only when this is above -1
     * and equals that row's position.
     */
    int prevPosition =-1;
    public int getPrevPosition(){
        return prevPosition;
    }

    public int getReasonPosition(){
        return reasonposition;
    }

    /**
     * addOtherReason has a setter but no getter; SelectedMedicationAdapter reads the field within
     * the package and then shows otherReasons in place of reasons.
     */
    boolean isSelected,isOtherSelected,addOtherReason;

    public MedicationAnswerModel() {
        // Starts empty so SelectedMedicationAdapter's size check shows text rows; setListImages
        // replaces the list by reference and must not pass null, since that check calls size on
        // it.
        listImages = new ArrayList<>();
    }

    public String getDosageUnits() {
        return dosageUnits;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public String getReasons() {
        return reasons;
    }

    public boolean isOtherSelected() {
        return isOtherSelected;
    }

    public String getNumberOfDoses() {
        return numberOfDoses;
    }

    public String getOtherReasons() {
        return otherReasons;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddOtherReason(boolean  addOtherReason){
        this.addOtherReason = addOtherReason;
    }

    public void setDosageListSize(int dosageListSize) {
        this.dosageListSize = dosageListSize;
    }

    public void setDosagePosition(int dosageposition) {
        this.dosageposition = dosageposition;
    }

    public void setListImages(List<String> listImages) {
        this.listImages = listImages;
    }

    public void setMedicationDosage(String medicationDosage) {
        this.medicationDosage = medicationDosage;
    }

    public void setMedicationDosageQuantity(String medicationDosageQuantity) {
        this.medicationDosageQuantity = medicationDosageQuantity;
    }

    public void setDosageUnits(String dosageUnits) {
        this.dosageUnits = dosageUnits;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public void setMedicationType(String medicationType) {
        this.medicationType = medicationType;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public void setNumberOfDoses(String numberOfDoses) {
        this.numberOfDoses = numberOfDoses;
    }

    public void setOtherReasons(String otherReasons) {
        this.otherReasons = otherReasons;
    }
}
