begin_variables
7
var0 2 -1
var1 2 -1
var2 2 -1
var3 2 -1
var4 1 -1
var5 1 -1
var6 1 -1
end_variables
begin_state
0
0
0
0
2
1
0
end_state
begin_goal
2
0 1
1 1
end_goal
5
begin_operator
set-x
= 4
0
1
3 0
0
3
0 0 0 0 0 1
0 0 0 2 0 1
0 0 0 3 0 0
4
0 0 0 0 0 1
0 0 0 2 0 1
0 0 0 3 0 0
0 0 0 6 + 4
end_operator
begin_operator
set-y
= 4
0
0
0
3
0 0 0 1 0 1
0 0 0 2 0 1
0 0 0 3 0 0
3
0 0 0 1 0 1
0 0 0 2 0 1
0 0 0 3 0 0
end_operator
begin_operator
reset-w
= 5
0
0
0
1
0 0 0 2 1 0
1
0 0 0 2 1 0
end_operator
begin_operator
unset-x
= 5
0
0
0
1
0 0 0 0 1 0
1
0 0 0 0 1 0
end_operator
begin_operator
unset-y
= 5
0
0
0
1
0 0 0 1 1 0
1
0 0 0 1 1 0
end_operator
