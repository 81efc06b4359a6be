(define (problem switch-1)
  (:domain x)
)
