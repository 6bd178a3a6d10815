/*
 * Closed set of ways an alert can end, each with an int code for conversion.
 */
package lib.preset.alert;

import java.io.Serializable;

public enum  AlertResult implements Serializable {

    POSITIVE(0x0000),

    NEGATIVE(0x0001),

    CANCEL(0x0002);


    private int mValue;

    private AlertResult(int value){
        this.mValue = value;
    }

    public int getValue(){
        return mValue;
    }

    /**
     * Searches the three constants in order, so codes 0, 1 and 2 map back to POSITIVE, NEGATIVE
     * and CANCEL, and any other code throws IllegalArgumentException.
     */
    public static AlertResult valueOf(int value){
        for(AlertResult result : AlertResult.values()){
            if(result.getValue() == value){
                return result;
            }
        }
        throw new IllegalArgumentException("DialogResult value not found");
    }

}
