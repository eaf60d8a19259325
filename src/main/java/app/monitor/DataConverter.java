/*
 * Turns raw response bytes into a number by substituting hex bytes into a formula and evaluating
 * it with ExpressionCalculator; tempDataCheck separately rejects one sentinel reading.
 */
package app.monitor;

import expression.ExpressionCalculator;

public final class DataConverter {

    /**
     * Letters A to E stand for the bytes at pos, pos+1 and onward, each written in decimal. For
     * example, hexData {"41","0C","1A","F8"} with pos 2 turns "(A*256+B)/4" into "(26*256+248)/4"
     * = 1726. Returns 0 when no bytes remain after pos or when a byte is not hex.
     */
    public float convertData(String equation, int pos, int size, String[] hexData) {
        try {
            int dataLength = hexData.length - pos;

            if(dataLength==0){
                return 0;
            }

            if (dataLength >= 1) {
                equation = equation.replace("A", String.valueOf(Integer.parseInt(hexData[pos], 16)));
            }

            if (dataLength >= 2) {
                equation = equation.replace("B", String.valueOf(Integer.parseInt(hexData[pos + 1], 16)));
            }

            if (dataLength >= 3) {
                equation = equation.replace("C", String.valueOf(Integer.parseInt(hexData[pos + 2], 16)));
            }

            if (dataLength >= 4) {
                equation = equation.replace("D", String.valueOf(Integer.parseInt(hexData[pos + 3], 16)));
            }

            if (dataLength >= 5) {
                equation = equation.replace("E", String.valueOf(Integer.parseInt(hexData[pos + 4], 16)));
            }

            // A letter left over means the formula needs more bytes than the response holds, so 0
            // is returned instead of evaluating.
            if (equation.contains("A") || equation.contains("B") || equation.contains("C") || equation.contains("D") || equation.contains("E")) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        ExpressionCalculator expressionCalculator = new ExpressionCalculator(equation);
        double result = expressionCalculator.calculate();

        return (float) result;
    }

    /**
     * Only exactly -40 is rejected; every other value passes.
     */
    public boolean tempDataCheck(float value) {
        return !(value == -40f);
    }
}
