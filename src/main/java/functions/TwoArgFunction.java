/*
 * Function type taking two Object arguments and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface TwoArgFunction  extends FunctionBase {
   Object invoke(Object arg1, Object arg2);
}
