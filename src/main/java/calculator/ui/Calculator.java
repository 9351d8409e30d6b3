/*
 * Keeps a calculator entry as text (term1, operator, term2, a prefix that may hold open brackets,
 * and the last equals operation) and turns it into mXparser Expression text on evaluate. The
 * formatted result is written back to term1, and operator and term2 are cleared. Repeated equals
 * replays lastOperation on the new term1. A separate accumulator adds or subtracts bracketed
 * entries as a running memory total. The sign toggles and evaluate keep term1Negative and
 * term2Negative in step with a leading minus.
 */
package calculator.ui;

import org.mariuszgromada.math.mxparser.Expression;

public class Calculator {

    /**
     * Holds operator plus term2 as saved by the first equals, for example "+3" after 2+3; while it
     * is non-empty, equals applies it to term1 in place of the current operator.
     */
    public String lastOperation;
    public String term1;
    public String term2;
    public String operator;
    public String display;
    /**
     * These flags must match a leading minus on their term, because the toggles strip the first
     * character whenever the flag is set.
     */
    public boolean term1Negative;
    public boolean term2Negative;
    /**
     * Memory total as formatted number text; it stays empty until the first add or subtract.
     */
    public String accumulator;
    /**
     * Expression text that goes in front of term1 and may hold open brackets; the non-equals path
     * takes in the part that term2 closes.
     */
    public String prefix;

    {
        term1 = "";
        term2 = "";
        operator = "";
        display = "";
        accumulator = "";
        prefix = "";
        lastOperation = "";
    }

    /**
     * Builds an expression string from the terms and operator, evaluates it through Expression and
     * stores the formatted result back in term1. Then term2 and operator are cleared, ready for
     * the next input.
     */
    public void evaluate(boolean pressedEqualsButton){
        // A lone minus becomes 0 and a trailing decimal point is dropped, so "12." is evaluated as
        // 12.
        if (term1.equals("-"))
            term1="0";
        if (term1.length()>1&&term1.charAt(term1.length()-1)=='.')
            term1 = term1.substring(0,term1.length()-1);

        if (term2.length()>1&&term2.charAt(term2.length()-1)=='.')
            term2 = term2.substring(0,term2.length()-1);

        // "^-" swaps the operands and then acts as ^: term1 2 and term2 3 give 3^2 = 9.
        if (operator.equals("^-")){
            String temp = term1;
            term1 = term2;
            term2 = temp;
            operator="^";
        }

        // A negative term2 is bracketed, so 2*-5 reaches the parser as 2*(-5).
        if (term2.contains("-")||term2Negative) {
            term2 = "("+term2+")";
            updateDisplay();
        }
        Expression pendingExpression = new Expression("");

        // A flagged term2 was always bracketed above, so this cuts its closing bracket: (-5)
        // becomes (-5, and the bracket balancing further down closes it again.
        if (term2Negative&&term2.length()>1){
            term2 = term2.substring(0,term2.length()-1);
        }

        term1.replaceAll("=","");
        term2.replaceAll("=","");

        // An "=" operator is dropped, and when there is no term2 it turns into ")", which ends the
        // text with a closing bracket.
        if (operator.equals("=")) {
            operator="";
            if (term2.equals("")) operator=")";
        }
        if (term1.equals("")) term1 = "0";
        if (pressedEqualsButton) {
            if (!term2.equals("") || term1.contains("(")) {
                // Counts brackets over prefix, term1 and term2 and appends one ")" to term2 for
                // each bracket left open, so 2*(3+4 is evaluated as 2*(3+4).
                int numOpen = 0;
                String expression = prefix + term1 + term2;
                for (int i = 0; i < expression.length(); i++) {
                    if (expression.charAt(i) == '(')
                        numOpen++;
                    else if (expression.charAt(i) == ')')
                        numOpen--;

                }
                while (numOpen > 0) {
                    term2 = term2 + ")";
                    numOpen--;
                }
            }
            Expression expression;
            // With lastOperation empty, the current operator decides the text. Otherwise the
            // stored operation is replayed: 5 with "+3" gives 5+3 = 8, and the current operator is
            // ignored.
            if (lastOperation.equals("")){
                switch (operator) {
                    case "^":
                        // Exponents are clamped to a magnitude of 9999
                        if (term2.contains("(")&&term2Negative) {
                            try {
                                // Here term2 is a bracketed negative such as (-12000): the
                                // brackets are stripped before parsing, and the value becomes
                                // (-9999). Text that does not parse as a number, such as a
                                // bracketed sum, is left as it is.
                                if (Math.abs(Double.parseDouble(term2.substring(1,term2.length()-1)))>9999) {
                                    term2 = "(-" + 9999 + ")";
                                }
                            } catch (NumberFormatException ignored) { }
                        }
                        else {
                            try {
                                if (Math.abs(Double.parseDouble(term2))>9999) {
                                    term2 = "(" + 9999 + ")";
                                }
                            } catch (NumberFormatException ignored) { }
                        }
                        // Only ^ and the default case put prefix in front; sqrt and log(y) are
                        // built from term1 and term2 alone.
                        if (prefix.equals("")) expression = new Expression(term1 + operator + term2);
                        else expression = new Expression(prefix + term1 + operator + term2);
                        break;
                    case "sqrt":
                        // Takes the term2-th root by raising term1 to 1/term2: 27 with 3 gives
                        // 27^(1/3) = 3.
                        expression = new Expression(term1+"^(1/"+term2+")");
                        break;
                    case "log(y)":
                        // Passes term2 as the first argument and term1 as the second to the
                        // parser's two-argument log.
                        expression = new Expression("log("+term2+","+term1+")");
                        break;
                    default:
                        if (prefix.equals("")) expression = new Expression(term1 + operator + term2);
                        else expression = new Expression(prefix + term1 + operator + term2);
                        break;
                }
            }
            else {
                String newPrefix;
                // The text after "log(y)" or "sqrt" (six and four characters long) is the earlier
                // term2, so the same function is rebuilt around the new term1.
                if (lastOperation.contains("log(y)")){
                    newPrefix = "log("
                            +lastOperation.substring(lastOperation.indexOf("log(y)")+6)+","+term1+")";
                    expression = new Expression(newPrefix);
                }
                else if (lastOperation.contains("sqrt")){
                    newPrefix = term1+"^(1/"
                            +lastOperation.substring(lastOperation.indexOf("sqrt")+4)+")";
                    expression = new Expression(newPrefix);
                }
                else expression = new Expression(term1 + lastOperation);
            }
            // formatNumber turns 8.0 into 8. Only the first equals saves operator+term2, so later
            // presses keep replaying that same step.
            term1 = formatNumber(String.valueOf(expression.calculate()));
            if (lastOperation.equals("")) lastOperation = operator+term2;
            if (term1.contains("-")) {
                term1Negative = true;
            } else term1Negative = false;
            // term2, prefix and term2Negative are cleared, so the next entry starts from the
            // result alone.
            term2 = "";
            prefix = "";
            term2Negative=false;

        }
        else{
            // Evaluates at once without equals. lastOperation is left untouched; once the terms
            // close a bracket that prefix opened, the part of prefix after the last bracket that
            // stays open (all of it when none does) is taken in and spent.
            int numOpen = 0;
            // Unlike the equals path, only term1 and term2 are counted here, so a negative count
            // means term2 closes brackets that prefix opened.
            String expressionText = term1+term2;
            for (int i=0; i<expressionText.length();i++){
                if (expressionText.charAt(i)=='(')  numOpen++;
                else if (expressionText.charAt(i)==')')  numOpen--;
            }
            while (numOpen>0){
                term2 = term2+")";
                numOpen--;
            }
            // Trace: prefix 1+(2*(3+, term1 4 and term2 ) give a count of -1. Walking back, the
            // count balances at the bracket before 3, and the walk stops after the bracket before
            // 2. term1 becomes 2*(3+4 and prefix becomes 1+(.
            if (numOpen<0){
                int start = prefix.length();
                while (start>0 && (numOpen<0 || prefix.charAt(start-1)!='(')){
                    start--;
                    if (prefix.charAt(start)=='(') numOpen++;
                    else if (prefix.charAt(start)==')') numOpen--;
                }
                term1 = prefix.substring(start)+term1;
                prefix = prefix.substring(0,start);
            }
            switch (operator) {
                case "sqrt":
                    pendingExpression = new Expression(term1+"^(1/"+term2+")");
                    break;
                case "^":
                    // The exponent is clamped as on the equals path
                    if (term2.contains("(")&&term2Negative) {
                        try {
                            if (Math.abs(Double.parseDouble(term2.substring(1,term2.length()-1)))>9999) {
                                term2 = "(-" + 9999 + ")";
                            }
                        } catch (NumberFormatException ignored) { }
                    }
                    else {
                        try {
                            if (Math.abs(Double.parseDouble(term2))>9999) {
                                term2 = "(" + 9999 + ")";
                            }
                        } catch (NumberFormatException ignored) { }
                    }
                    // prefix is not put in front here; what remains of it waits for a later
                    // evaluation.
                    pendingExpression = new Expression(term1 + operator + term2);
                    break;
                case "log(y)":
                    pendingExpression = new Expression("log("+term2+","+term1+")");
                    break;
                default:
                    pendingExpression = new Expression(term1 + operator + term2);
                    break;
            }
            // The result is handled as on the equals path, but prefix and lastOperation are kept.
            term1 = formatNumber(String.valueOf(pendingExpression.calculate()));
            if (term1.contains("-")) term1Negative = true;
            else term1Negative = false;
            term2 = "";
            term2Negative=false;
        }
        // Both paths end with no pending operator.
        operator = "";
    }

    /**
     * Adds or strips a leading minus on term1 and flips the flag. Stripping drops the first
     * character whatever it is, so the flag must match the text.
     */
    public void toggleTerm1Sign(){
        if (term1Negative) {
            term1 = term1.substring(1);
            term1Negative = false;
        } else {
            term1 = "-" + term1;
            term1Negative = true;
        }
        updateDisplay();
    }

    /**
     * Works like toggleTerm1Sign for term2; evaluate relies on term2Negative to bracket the value.
     */
    public void toggleTerm2Sign(){
        if (term2Negative) {
            term2 = term2.substring(1);
            term2Negative = false;
        } else {
            term2 = "-" + term2;
            term2Negative = true;
        }
        updateDisplay();
    }
    public void clearAccumulator(){ accumulator = ""; }
    /**
     * Whole values print without a fraction: 5.0 gives 5, and 2.5 stays 2.5. NaN and the
     * infinities print as NaN and Infinity, and values beyond the long range, such as 1e19, keep
     * Double's form 1.0E19. Text that is not a number throws NumberFormatException.
     */
    public String formatNumber(String number){
        double numberDouble = Double.parseDouble(number);
        long numberLong = (long) numberDouble;
        return numberDouble == numberLong ? String.format("%d", numberLong) : String.format("%s", numberDouble);
    }
    public String getAccumulator() { return accumulator; }
    /**
     * The entry is bracketed, so a total of 10 with -3 computes 10+(-3) = 7.
     */
    public void addToAccumulator(String a) {
        accumulator = formatNumber(String.valueOf((new Expression(accumulator+"+("+a+")").calculate())));
    }
    /**
     * Mirrors addToAccumulator: a total of 10 with -3 computes 10-(-3) = 13.
     */
    public void subtractFromAccumulator(String a) {
        accumulator = formatNumber(String.valueOf((new Expression(accumulator+"-("+a+")").calculate())));
    }
    public void updateDisplay(){
        if (term1Negative) {
            display =  "-"+term1+operator+term2;

        }
        else if (term2Negative) display = term1+operator+term2;
        display = term1+operator+term2;
    }
}
