/*
 * Evaluates an arithmetic formula by recursive descent over the shared cursor pos. parseSum
 * handles + and -, parseProduct handles * and /, and parseFactor handles signs, brackets and
 * numbers, so multiplication binds tighter than addition and operators on one level group left to
 * right. calculate resets pos before each run.
 */
package expression;

/**
 * Conversion formula calculator. Works out a formula whose A to E, X, Y, Z have been replaced by
 * values (e.g. "(256*26+248)/4", "-200*0.1"). Reads the four operations, brackets, signs, decimals
 * and exponent notation ("1.0E-4"). A formula it cannot read gives 0.
 */
public final class ExpressionCalculator {

    private final String expression;
    private int pos;

    public ExpressionCalculator(String expression) {
        // Only spaces are removed, so "( 2 + 3 )" reads as "(2+3)", while a tab still fails. A
        // null formula becomes empty text, where charAt throws and calculate returns 0.
        this.expression = expression == null ? "" : expression.replace(" ", "");
    }

    public double calculate() {
        try {
            pos = 0;
            double result = parseSum();
            // Text left after a full sum is rejected: in "2)3" parsing stops at ')', so the
            // partial result 2 gives way to 0.
            if (pos != expression.length()) {
                return 0;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private double parseSum() {
        double value = parseProduct();
        // Example "8-2-1": 8, then 8-2=6, then 6-1=5.
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '+') {
                pos++;
                value += parseProduct();
            } else if (c == '-') {
                pos++;
                value -= parseProduct();
            } else {
                break;
            }
        }
        return value;
    }

    private double parseProduct() {
        double value = parseFactor();
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '*') {
                pos++;
                value *= parseFactor();
            } else if (c == '/') {
                pos++;
                // Dividing a double by zero gives Infinity or NaN, not an exception, so "1/0"
                // returns Infinity.
                value /= parseFactor();
            } else {
                break;
            }
        }
        return value;
    }

    private double parseFactor() {
        char c = expression.charAt(pos);
        // Signs recurse, so "--2" is 2, and "-200*0.1" reads -200 as one factor before multiplying
        // it to -20.
        if (c == '-') {
            pos++;
            return -parseFactor();
        }
        if (c == '+') {
            pos++;
            return parseFactor();
        }
        if (c == '(') {
            pos++;
            double value = parseSum();
            if (expression.charAt(pos) != ')') {
                throw new IllegalArgumentException("')' expected at " + pos + " in " + expression);
            }
            pos++;
            return value;
        }
        int start = pos;
        while (pos < expression.length()) {
            char d = expression.charAt(pos);
            if (Character.isDigit(d) || d == '.') {
                pos++;
            } else if ((d == 'E' || d == 'e') && pos > start && pos + 1 < expression.length()) {
                // 지수 표기: 1.0E-4, 2.5E3
                pos++;
                // E counts only after a digit and when a character follows it: in "1.0E-4" the
                // sign after E is taken, while "2E" stops before E and leaves it for calculate to
                // reject.
                if (expression.charAt(pos) == '-' || expression.charAt(pos) == '+') pos++;
            } else {
                break;
            }
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos + " in " + expression);
        }
        // Several dots, as in "1.2.3", pass the scan but make parseDouble throw, so the result is
        // 0.
        return Double.parseDouble(expression.substring(start, pos));
    }
}
