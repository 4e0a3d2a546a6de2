package com.syrerio.twg.libs.string;

import com.syrerio.twg.libs.number.Nums;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Regular expression engine
 * */

public class RegExp {
    private static final String DELIMITERS = "^.$|?+*([]){}";
    private static final String[] POSIX_CHAR_CLASSES = {":alnum:", ":alpha:",
            ":blank:", ":cntrl:", ":digit:", ":graph:", ":lower:", ":print:",
            ":punct:", ":space:", ":upper:", ":xdigit:"};

    private Expression iExp;
    private States iStates;

    private boolean iIc;
    private String iDotExclude = "\n";
    private boolean iLineMode = false;
    private boolean iPrescan = true;

    public RegExp(String aRegExp) throws StringStream.Exception {
        iExp = new Compiler().compile(aRegExp);
    }

    public static boolean match(String aS, String aRegExp)
            throws StringStream.Exception {
        return match(aS, aRegExp, false);
    }

    public static boolean match(String aS, String aRegExp, boolean aIc)
            throws StringStream.Exception {
        RegExp anRe = new RegExp(aRegExp);
        anRe.setIgnoreCase(aIc);
        return anRe.match(aS);
    }

    public boolean match(String aS) throws StringStream.Exception {
        return matches(aS).size() > 0;
    }

    private synchronized States matches(String aS) {
        States aResult = iExp.match(new States(this, aS));
        iStates = aResult;
        return aResult;
    }

    public synchronized int getMatchCount(int aLevel) {
        return getMatches(aLevel).length;
    }

    public String getMatch() {
        return getMatch(0);
    }

    public synchronized String getMatch(int aLevel) {
        String[] aSa = getMatches(aLevel);
        return aSa.length == 0 ? null : aSa[0];
    }

    public int getMatchLength(int aLevel) {
        String aMatch = getMatch(aLevel);
        return aMatch == null ? -1 : aMatch.length();
    }

    public int getMatchPos(int aLevel) {
        States aStates = selectStates(aLevel);
        if (aStates == null || aStates.size() == 0) return -1;
        return ((State) aStates.elementAt(0)).getStart(aLevel);
    }

    public String[] getAllMatches(int aLevel) {
        return iStates.getMatches(aLevel);
    }

    public String[] getMatches(int aLevel) {
        return selectStates(aLevel).getMatches(aLevel);
    }

    private synchronized States selectStates(int aLevel) {
        States aStates = iStates;
        for (int i = 0; i <= aLevel; i++)
            aStates = selectStates(aStates, i);
        return aStates;
    }

    private States selectStates(States aStates, int aLevel) {
        State aState;
        int i, start = -1, length = -1, len;
        States aResult = new States(this);
        for (i = 0; i < aStates.size(); i++) {
            aState = (State) aStates.elementAt(i);
            len = aState.getLength(aLevel);
            if (len > length) {
                length = len;
                start = aState.getStart(aLevel);
                aResult.setSize(0);
            }
            if (length == len && aState.getStart(aLevel) == start)
                aResult.addElement(aState);
        }
        return aResult;
    }

    public synchronized void setIgnoreCase(boolean aIc) {
        iIc = aIc;
    }

    public synchronized void setDotExclude(String anExcludes) {
        iDotExclude = anExcludes;
    }

    public synchronized void setLineMode(boolean aLineMode) {
        iLineMode = aLineMode;
    }

    public synchronized void setPrescan(boolean aPrescan) {
        iPrescan = aPrescan;
    }

    private static boolean isWordLetter(char aC) {
        return Character.isLetterOrDigit(aC) || aC == '_';
    }

    private class Compiler {
        private ReStream iRe;
        private int iLevel, iLevels;

        private Expression compile(String aRegExp) throws StringStream.Exception {
            Expression aResult;
            if (aRegExp.length() == 0) return makeDotStar();
            iLevels = Strings.countOf(aRegExp, '(');
            iRe = new ReStream(aRegExp);
            aResult = makeAlt(null);
            if (iRe.hasMoreElements())
                throw iRe.syntaxError();
            aResult = addDotStar(aResult);
            return aResult;
        }

        private Expression addDotStar(Expression aRegExp) {
            if (!iPrescan) return aRegExp;
            String s = trimSeq("" + aRegExp);
            if (s.startsWith("Star[Dot],"))
                return aRegExp;
            return new Sequence(makeDotStar(), aRegExp);
        }

        private Expression makeDotStar() {
            return new Star(new Dit());
        }

        private String trimSeq(String s) {
            while (s.startsWith("Sequence[")) s = s.substring(9);
            return s;
        }

        private Expression makeAlt(Expression anExp) throws StringStream.Exception {
            Expression aResult = makeSeq(anExp);
            while (iRe.hasMoreElements() && iRe.peek() == '|') {
                iRe.read();
                aResult = new Alternation(aResult, makeSeq(aResult));
            }
            return aResult;
        }

        private Expression makeSeq(Expression anExp) throws StringStream.Exception {
            Expression aResult = makeRep(anExp);
            if (iRe.eos()) return aResult;
            while (iRe.isSequence())
                aResult = new Sequence(aResult, makeRep(aResult));
            return aResult;
        }

        private Expression makeRep(Expression anExp) throws StringStream.Exception {
            Expression aResult = makeGroup(anExp);
            if (iRe.eos()) return aResult;
            switch (iRe.read()) {
                case '*':
                    aResult = new Star(aResult);
                    break;
                case '+':
                    aResult = new Plus(aResult);
                    break;
                case '?':
                    aResult = new Question(aResult);
                    break;
                case '{':
                    aResult = makeInt(aResult);
                    break;
                default:
                    iRe.adjustPos(-1);
                    break;
            }
            return aResult;
        }

        private Expression makeInt(Expression anExp) throws StringStream.Exception {
            int min = -1, max = 0, a, b;
            String s;
            try {
                a = iRe.nextIndexOf(',');
                b = iRe.nextIndexOf('}');
                if (a != -1 && a < b) // look for optional min value
                {
                    min = Integer.parseInt(iRe.readTo(',').trim());
                    if (min < 0) throw new Exception();
                    iRe.adjustPos(1);
                }
                s = iRe.readTo('}').trim();
                if (s.length() == 0 && min != -1) max = -1;
                else {
                    max = Integer.parseInt(s);
                    if (max < 0 || max < min) throw new Exception();
                    if (min == -1) min = max;
                }
                iRe.adjustPos(1);
            } catch (Throwable t) {
                throw iRe.syntaxError();
            }
            return new Interval(anExp, min, max);
        }

        private Expression makeGroup(Expression anExp) throws StringStream.Exception {
            Expression aResult;
            if (iRe.peek() == '(') {
                iRe.read();
                int level = iLevel++;
                aResult = new Group(makeAlt(anExp), level);
                if (iRe.read() != ')')
                    throw iRe.syntaxError();
                return aResult;
            }
            return makeTerminal();
        }

        private Expression makeTerminal() throws StringStream.Exception {
            switch (iRe.read()) {
                case '.':
                    return new Dot();
                case '^':
                    return new Start();
                case '$':
                    return new End();
                case '[':
                    return makeChars();
                case '\\':
                    return makeMetaSeq();
                default:
                    return makeLiteral();
            }
        }

        private Expression makeChars() throws StringStream.Exception {
            String s = iRe.substring(iRe.getPos());
            int i, levels = 1;

            for (i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                levels += c == ']' ? -1 : c == '[' ? 1 : 0;
                if (levels == 0) {
                    iRe.adjustPos(i + 1);
                    return new CharClass(s.substring(0, i));
                }
                if (levels > 2) break;
            }
            iRe.adjustPos(i);
            throw iRe.syntaxError();
        }

        private Expression makeMetaSeq() throws StringStream.Exception {
            if (iRe.eos()) return makeLiteral();
            char c = iRe.read();
            switch (c) {
                case '<':
                    return new WordStart();
                case '>':
                    return new WordEnd();
                case 's':
                    return new Whitespace(true);
                case 'S':
                    return new Whitespace(false);
                case 'w':
                    return new WordLetter(true);
                case 'W':
                    return new WordLetter(false);
                case 'd':
                    return new Digit(true);
                case 'D':
                    return new Digit(false);
                default:
                    break;
            }
            return makeBackRef(c);
        }

        private Expression makeBackRef(final char aC) throws StringStream.Exception {
            int inPos = iRe.getPos(), end = iRe.length(), level = 0;
            char c;
            String s = "" + aC;

            iRe.adjustPos(-1);
            if (Character.isDigit(aC)) {
                for (int i = inPos; i < end; i++) {
                    try {
                        c = iRe.peek(i);
                    } catch (StringStream.Exception e) {
                        break;
                    }
                    if (!Character.isDigit(c)) break;
                    s += c;
                    if (s.length() > 9) break;
                }
                try {
                    level = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    return makeLiteral();
                }
                if (level > 0 && level <= iLevels) {
                    iRe.adjustPos(s.length());
                    return new BackRef(level);
                }
            }
            return makeLiteral();
        }

        private Expression makeLiteral() throws StringStream.Exception {
            iRe.adjustPos(-1);
            if (!iRe.isLiteral()) throw iRe.syntaxError();
            return new Literal(iRe.getLiteral());
        }

        private class ReStream extends StringStream {
            public ReStream(String aS) {
                super(aS);
            }

            public char peek() throws StringStream.Exception {
                char result = super.peek();
                if (Character.isISOControl(result)) throw syntaxError();
                return result;
            }

            public boolean isSequence() {
                boolean result;
                if (isReset() || eos()) return false;
                adjustPos(-1);
                result = charMatch("|([", false);
                result = result && charCheck("+?*|])", false);
                return result;
            }

            public boolean isLiteral() {
                boolean result = charCheck(DELIMITERS, false) && !metaSeqCheck();
                return result;
            }

            private boolean metaSeqCheck() {
                if (charCheck("\\", false)) return false;
                return charCheckAt(1, "<>sSwWdD", true);
            }

            public String getLiteral() throws StringStream.Exception {
                char c;
                String aResult = "";
                while (isLiteral()) {
                    int pos = getPos();
                    c = read();
                    if (c == '\\' && !eos()) c = xlateEsc(read());
                    if (aResult.length() > 0 && charCheck("{+?*", true)) {
                        seek(pos);
                        break;
                    }
                    aResult += c;
                }
                return aResult;
            }

            private char xlateEsc(final char aC) {
                switch (aC) {
                    case 'e':
                        return '\u001b';
                    case 'u':
                        return makeHex(4, aC);
                    case 'x':
                        return makeHex(2, aC);
                    case 't':
                        return '\t';
                    case 'n':
                        return '\n';
                    case 'r':
                        return '\r';
                    case 'f':
                        return '\f';
                    case 'v':
                        return '\u000B';
                    case 'a':
                        return '\u0007';
                    case 'b':
                        return '\u0008';
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                        return makeOctal(aC);
                    default:
                        return aC;
                }
            }

            private char makeOctal(final char aC) {
                char c = aC;
                adjustPos(-1);
                int i, v, result = 0;
                if (available() < 2) return aC;
                for (i = 0; i < 3; i++) {
                    try {
                        c = read();
                    } catch (StringStream.Exception e) {
                        return aC;
                    }
                    v = Nums.octalValue(c);
                    if (v >= 0)
                        result = (result << 3) + v;
                    else {
                        if (i == 0) return aC;
                        adjustPos(-1);
                        break;
                    }
                }
                return (char) result;
            }

            private char makeHex(int aSize, final char aC) {
                int v, i, result = 0;
                char c;

                if (available() < aSize) return aC;
                try {
                    for (i = 1; i <= aSize; i++) {
                        c = read();
                        v = Nums.hexValue(c);
                        if (v < 0) {
                            adjustPos(-i);
                            return aC;
                        }
                        result = (result << 4) + v;
                    }
                } catch (StringStream.Exception e) {
                    return aC;
                }
                return (char) result;
            }
        }
    }

    private class State extends StringStream {
        private int iStart = -1;
        private Vector iGroups;

        public State(String aS) {
            super(aS);
        }

        public int getStart() {
            return iStart;
        }

        public int getStart(int aLevel) {
            if (aLevel == 0) return getStart();
            if (iGroups == null || iGroups.size() < aLevel) return -1;
            return ((Bounds) iGroups.elementAt(aLevel - 1)).getStart();
        }

        public int getLength(int aLevel) {
            if (aLevel == 0) return getLength();
            if (iGroups == null || iGroups.size() < aLevel) return -1;
            return ((Bounds) iGroups.elementAt(aLevel - 1)).getLength();
        }

        private void setStart(int aStart) {
            iStart = aStart;
        }

        public String getLevel(int aLevel) {
            Bounds aBounds;
            if (iGroups == null || iGroups.size() < aLevel) return null;
            aBounds = (Bounds) iGroups.elementAt(aLevel - 1);
            int end = aBounds.getEnd();
            if (end == -1) return null;
            try {
                return substring(aBounds.getStart(), end);
            } catch (StringStream.Exception e) {
                return null;
            }
        }

        public void setEntry(int aLevel) {
            Bounds aBounds;
            if (iGroups == null) iGroups = new Vector();
            if (iGroups.size() < aLevel + 1) iGroups.setSize(aLevel + 1);
            aBounds = (Bounds) iGroups.elementAt(aLevel);
            if (aBounds == null) iGroups.setElementAt(new Bounds(getPos()), aLevel);
            else aBounds.setNext(getPos());
        }

        public void setExit(int aLevel) {
            if (iGroups == null) return;
            Bounds aBounds = (Bounds) iGroups.elementAt(aLevel);
            aBounds.setEnd(getPos());
        }

        public void initStart(int aStart) {
            if (iStart == -1) iStart = aStart;
        }

        public String getMatchString() {
            try {
                return getData().substring(iStart, getPos());
            } catch (Throwable t) {
                return null;
            }
        }

        public String getMatchString(int aLevel) {
            if (aLevel == 0) return getMatchString();
            return getLevel(aLevel);
        }

        public int getEnd() {
            return getPos() - 1;
        }

        public int getLength() {
            return iStart == -1 ? 0 : getPos() - iStart;
        }

        private void setGroups(Vector aGroups) {
            iGroups = aGroups;
        }

        public Object clone() {
            State aResult = new State(getData());
            aResult.seek(getPos());
            aResult.setStart(iStart);
            if (iGroups != null) {
                Vector aGroups = new Vector();
                for (int i = 0; i < iGroups.size(); i++) {
                    Bounds aBounds = (Bounds) iGroups.elementAt(i);
                    aGroups.addElement(aBounds == null ? null : aBounds.copy());
                }
                aResult.setGroups(aGroups);
            }
            return aResult;
        }

        public String toString() {
            return Strings.forShortToString(this,
                    "String=" + getData() +
                            " start=" + iStart +
                            " position=" + getPos() +
                            (iGroups == null ? "" : " groups=" + iGroups));
        }

        private class Bounds {
            private int iNext, iStart = -1, iEnd = -1;

            public Bounds(int aNext) {
                iNext = aNext;
            }

            public Bounds copy() {
                Bounds aResult = new Bounds(iNext);
                aResult.iStart = iStart;
                aResult.iEnd = iEnd;
                return aResult;
            }

            public void setEnd(int aEnd) {
                if (iNext != -1) iStart = iNext;
                iNext = -1;
                iEnd = aEnd;
            }

            public void setNext(int aNext) {
                iNext = aNext;
            }

            public int getStart() {
                return iStart;
            }

            public int getEnd() {
                return iEnd;
            }

            public int getLength() {
                return iStart != -1 && iEnd != -1 ? iEnd - iStart : -1;
            }

            public String toString() {
                return Strings.forShortToString(this, "Start=" + iStart +
                        " End=" + iEnd + " Pending start=" + iNext);
            }
        }
    }

    private static class States extends Vector {
        private final RegExp regExp;

        public States(RegExp aRegExp) {
            regExp = aRegExp;
        }

        public States(RegExp aRegExp, String aS) {
            regExp = aRegExp;
            addElement(aRegExp.new State(aS));
        }

        public synchronized States addElements(States aStates) {
            Enumeration e = aStates.elements();
            while (e.hasMoreElements())
                addElement(e.nextElement());
            return this;
        }

        public synchronized Object clone() {
            States aResult = new States(regExp);
            Enumeration e = elements();
            while (e.hasMoreElements())
                aResult.addElement(((StringStream) e.nextElement()).clone());
            return aResult;
        }

        public Vector getMatchStrings() {
            Vector aResult = new Vector();
            Enumeration e = elements();
            while (e.hasMoreElements())
                aResult.addElement(((State) e.nextElement()).getMatchString());
            return aResult;
        }

        public States setEntry(int aLevel) {
            Enumeration e = elements();
            while (e.hasMoreElements())
                ((State) e.nextElement()).setEntry(aLevel);
            return this;
        }

        public States setExit(int aLevel) {
            Enumeration e = elements();
            while (e.hasMoreElements())
                ((State) e.nextElement()).setExit(aLevel);
            return this;
        }

        public String[] getMatches(int aLevel) {
            String s;
            Vector aSet = new Vector();
            for (int i = 0; i < size(); i++) {
                s = ((State) elementAt(i)).getMatchString(aLevel);
                if (!aSet.contains(s)) aSet.addElement(s);
            }
            String[] a = new String[aSet.size()];
            for (int i = 0; i < a.length; i++)
                a[i] = (String) aSet.elementAt(i);
            return a;
        }
    }

    private abstract class Expression {
        public abstract States match(States aStates);
    }

    private abstract class Terminal extends Expression {
        protected State iStream;

        public abstract boolean isMatch();

        public States match(States aStates) {
            States aResult = new States(RegExp.this);
            Enumeration e = aStates.elements();
            while (e.hasMoreElements()) {
                iStream = (State) ((State) e.nextElement()).clone();
                int pos = iStream.getPos();
                if (isMatch()) {
                    if (!(this instanceof Dit)) iStream.initStart(pos);
                    aResult.addElement(iStream);
                }
            }
            return aResult;
        }

        public String toString() {
            return Strings.getShortClassName(this);
        }
    }

    private class Literal extends Terminal {
        protected String iS;

        public Literal(String aS) {
            iS = aS;
        }

        public boolean isMatch() {
            return iStream.compareTo(iS, iIc);
        }

        public String toString() {
            return Strings.forShortToString(this, Strings.formatString(iS));
        }
    }

    private class Dot extends Terminal {
        public boolean isMatch() {
            return iStream.charMatch(iDotExclude, false);
        }
    }

    private class Dit extends Terminal {
        public boolean isMatch() {
            return iStream.charMatch();
        }
    }

    private class Start extends Terminal {
        public boolean isMatch() {
            try {
                return iStream.isReset() || iLineMode && iStream.peek(iStream.getPos() - 1) == '\n';
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class End extends Terminal {
        public boolean isMatch() {
            try {
                return iStream.eos() || iStream.peek() == '\n' && (iLineMode ? true : iStream.eos());
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class BackRef extends Terminal {
        private int iLevel;

        BackRef(int aLevel) {
            iLevel = aLevel;
        }

        public boolean isMatch() {
            boolean result = iStream.compareTo(iStream.getLevel(iLevel), iIc);
            return result;
        }

        public String toString() {
            return Strings.forShortToString(this, super.toString() +
                    "Level=" + iLevel);
        }
    }

    private class CharClass extends Terminal {
        private String iSet = "";
        private Vector iPv = new Vector();
        private boolean iInclusive = true;

        public CharClass(String aSet) {
            if (aSet == null || aSet.length() == 0) return;
            char c = '\0', prev;
            int i = 0;
            iInclusive = aSet.charAt(0) != '^';
            if (!iInclusive) i++;
            aSet = makePosix(aSet);
            if (i < aSet.length()) iSet += (c = aSet.charAt(i++));
            for (; i < aSet.length(); i++) {
                prev = c;
                c = aSet.charAt(i);
                if (c == '-' && i + 1 != aSet.length()) {
                    char end = aSet.charAt(i + 1);
                    if (end < prev) {
                        char temp = prev;
                        prev = end;
                        end = temp;
                    }
                    for (char j = (++prev); j < end; ) iSet += j++;
                } else iSet += c;
            }
        }

        private String makePosix(String s) {
            int b, e, i, size = POSIX_CHAR_CLASSES.length;
            String p, result = s;
            Posix aPx = null;

            outer:
            for (; ; ) {
                b = result.indexOf('[');
                if (b < 0) break;
                e = result.indexOf(']');
                if (e < 0) break;
                p = result.substring(b + 1, e);
                for (i = 0; i < size; i++) {
                    if (!p.equals(POSIX_CHAR_CLASSES[i])) continue;
                    switch (i) {
                        case 0:
                            aPx = new Alnum();
                            break;
                        case 1:
                            aPx = new Alpha();
                            break;
                        case 2:
                            aPx = new Blank();
                            break;
                        case 3:
                            aPx = new Cntrl();
                            break;
                        case 4:
                            aPx = new Digit();
                            break;
                        case 5:
                            aPx = new Graph();
                            break;
                        case 6:
                            aPx = new Lower();
                            break;
                        case 7:
                            aPx = new Print();
                            break;
                        case 8:
                            aPx = new Punct();
                            break;
                        case 9:
                            aPx = new Space();
                            break;
                        case 10:
                            aPx = new Upper();
                            break;
                        case 11:
                            aPx = new Xdigit();
                            break;
                    }
                    iPv.addElement(aPx);
                    result = Strings.compress(result, b, e);
                    continue outer;
                }
                // not a POSIX class name, leave the rest as it is
                break;
            }
            return result;
        }

        public boolean isMatch() {
            if (iStream.outOfRange()) return false;
            char c;
            try {
                c = iStream.read();
            } catch (StringStream.Exception e) {
                return false;
            }
            return iInclusive == (matchPosix(c) ||
                    Strings.isMemberOf("" + c, iSet, iIc));
        }

        private boolean matchPosix(char aC) {
            Enumeration e = iPv.elements();
            while (e.hasMoreElements())
                if (((Posix) e.nextElement()).match(aC)) return true;
            return false;
        }

        public String toString() {
            return Strings.forShortToString(this,
                    "Chars=" + iSet + " POSIX=" + iPv);
        }

        public abstract class Posix {
            public abstract boolean match(char aC);

            public String toString() {
                return Strings.getShortClassName(this);
            }
        }

        private class Alnum extends Posix {
            public boolean match(char aC) {
                return Character.isLetterOrDigit(aC);
            }
        }

        private class Alpha extends Posix {
            public boolean match(char aC) {
                return Character.isLetter(aC);
            }
        }

        private class Blank extends Posix {
            public boolean match(char aC) {
                return Strings.isMemberOf("" + aC, " \t");
            }
        }

        private class Cntrl extends Posix {
            public boolean match(char aC) {
                return Character.isISOControl(aC);
            }
        }

        private class Digit extends Posix {
            public boolean match(char aC) {
                return Character.isDigit(aC);
            }
        }

        private class Graph extends Posix {
            public boolean match(char aC) {
                return !Character.isIdentifierIgnorable(aC) &&
                        !Character.isWhitespace(aC);
            }
        }

        private class Lower extends Posix {
            public boolean match(char aC) {
                return Character.isLowerCase(aC);
            }
        }

        private class Print extends Posix {
            public boolean match(char aC) {
                return !Character.isIdentifierIgnorable(aC);
            }
        }

        private class Punct extends Posix {
            public boolean match(char aC) {
                return !Character.isLetterOrDigit(aC) &&
                        !Character.isWhitespace(aC) &&
                        !Character.isIdentifierIgnorable(aC);
            }
        }

        private class Space extends Posix {
            public boolean match(char aC) {
                return Character.isWhitespace(aC);
            }
        }

        private class Upper extends Posix {
            public boolean match(char aC) {
                return Character.isUpperCase(aC);
            }
        }

        private class Xdigit extends Posix {
            public boolean match(char aC) {
                return Strings.isMemberOf("" + aC, "0123456789abcdef", true);
            }
        }
    }

    private class WordStart extends Terminal {
        public boolean isMatch() {
            if (iStream.outOfRange()) return false;
            try {
                if (!isWordLetter(iStream.peek())) return false;
                if (iStream.isReset()) return true;
                int previous = iStream.getPos() - 1;
                if (!iStream.isValid(previous)) return false;
                return !isWordLetter(iStream.peek(previous));
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class WordEnd extends Terminal {
        public boolean isMatch() {
            try {
                int previous = iStream.getPos() - 1;
                if (!iStream.isValid(previous)) return false;
                if (!isWordLetter(iStream.peek(previous))) return false;
                if (iStream.eos()) return true;
                return !isWordLetter(iStream.peek());
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class Whitespace extends Terminal {
        private boolean iInclusive;

        public Whitespace(boolean aInclusive) {
            iInclusive = aInclusive;
        }

        public boolean isMatch() {
            if (iStream.outOfRange()) return false;
            try {
                return Character.isWhitespace(iStream.read()) == iInclusive;
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class WordLetter extends Terminal {
        private boolean iInclusive;

        public WordLetter(boolean aInclusive) {
            iInclusive = aInclusive;
        }

        public boolean isMatch() {
            if (iStream.outOfRange()) return false;
            try {
                return isWordLetter(iStream.read()) == iInclusive;
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class Digit extends Terminal {
        private boolean iInclusive;

        public Digit(boolean aInclusive) {
            iInclusive = aInclusive;
        }

        public boolean isMatch() {
            if (iStream.outOfRange()) return false;
            try {
                return Character.isDigit(iStream.read()) == iInclusive;
            } catch (StringStream.Exception e) {
                return false;
            }
        }
    }

    private class Group extends Expression {
        private Expression iE;
        private int iLevel;

        public Group(Expression anE, int aLevel) {
            iE = anE;
            iLevel = aLevel;
        }

        public States match(States aStates) {
            return iE.match(aStates.setEntry(iLevel)).setExit(iLevel);
        }

        public String toString() {
            return Strings.forShortToString(this,
                    iE + " level=" + (iLevel + 1));
        }
    }

    public abstract class Quantifier extends Expression {
        protected Expression iE;

        public Quantifier(Expression aE) {
            iE = aE;
        }

        public States match(States aStates, int aMin) {
            return match(aStates, aMin, -1);
        }

        public States match(States aStates, int aMin, int aMax) {
            States aResult = new States(RegExp.this);
            int i;
            for (i = 0; i < aMin && aStates.size() != 0; i++)
                aStates = iE.match(aStates);
            aResult.addElements(aStates);
            for (; (aMax == -1 || i < aMax) && aStates.size() != 0; i++) {
                aStates = advance(aStates);
                aResult.addElements(aStates);
            }
            return aResult;
        }

        private States advance(States aStates) {
            States aResult = new States(RegExp.this);
            for (int j = 0; j < aStates.size(); j++) {
                State aState = (State) aStates.elementAt(j);
                States aSingle = new States(RegExp.this);
                aSingle.addElement(aState);
                States aNext = iE.match(aSingle);
                for (int k = 0; k < aNext.size(); k++)
                    if (((State) aNext.elementAt(k)).getPos() > aState.getPos())
                        aResult.addElement(aNext.elementAt(k));
            }
            return aResult;
        }

        public String toString() {
            return Strings.forShortToString(this, "" + iE);
        }
    }

    private class Interval extends Quantifier {
        private int iMin, iMax;

        public Interval(Expression aE, int aMin, int aMax) {
            super(aE);
            iMin = aMin;
            iMax = aMax;
        }

        public States match(States aStates) {
            return match(aStates, iMin, iMax);
        }

        public String toString() {
            return Strings.forShortToString(this, iE + " Min=" + iMin + " Max=" + iMax);
        }
    }

    private class Star extends Quantifier {
        public Star(Expression anE) {
            super(anE);
        }

        public States match(States aStates) {
            return match(aStates, 0);
        }
    }

    private class Plus extends Quantifier {
        public Plus(Expression anE) {
            super(anE);
        }

        public States match(States aStates) {
            return match(aStates, 1);
        }
    }

    private class Question extends Quantifier {
        public Question(Expression anE) {
            super(anE);
        }

        public States match(States aStates) {
            return match(aStates, 0, 1);
        }
    }

    private class Sequence extends Expression {
        private Expression iE1, iE2;

        public Sequence(Expression anE1, Expression anE2) {
            iE1 = anE1;
            iE2 = anE2;
        }

        public States match(States aStates) {
            return iE2.match(iE1.match(aStates));
        }

        public String toString() {
            return Strings.forShortToString(this, iE1 + ", " + iE2);
        }
    }

    private class Alternation extends Expression {
        private Expression iE1, iE2;

        public Alternation(Expression anE1, Expression anE2) {
            iE1 = anE1;
            iE2 = anE2;
        }

        public States match(States aStates) {
            return iE1.match(aStates).addElements(iE2.match(aStates));
        }

        public String toString() {
            return Strings.forShortToString(this, iE1 + ", " + iE2);
        }
    }
}
