/*
 * Function type taking no arguments and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface ZeroArgFunction extends FunctionBase {
   Object invoke();
}
