/*
 * Mutable holder for four ints; the no-argument constructor leaves the first three at 0 and fourth
 * at 1.
 */
package app.widget;

public class IntQuad {
    public int first;
    public int second;
    public int third;
    public int fourth = 1;

    public IntQuad(){
    }

    public IntQuad(int first, int second, int third, int fourth){
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
